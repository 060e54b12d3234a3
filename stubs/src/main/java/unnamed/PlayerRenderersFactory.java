// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the renderers (no decoder runs here).
package unnamed;

import android.content.Context;

public class PlayerRenderersFactory {
    public final int extensionMode;

    public PlayerRenderersFactory(Context context, int extensionMode) {
        this.extensionMode = extensionMode;
    }
}
