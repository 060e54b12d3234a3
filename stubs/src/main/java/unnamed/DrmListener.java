// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the DRM session's event listener.
package unnamed;

public class DrmListener {
    public void onDrmKeysLoaded() {}
}
