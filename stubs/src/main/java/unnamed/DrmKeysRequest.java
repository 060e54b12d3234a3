// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): DRM key requests.
package unnamed;

public final class DrmKeysRequest {
    private DrmKeysRequest() {}

    public static class DrmKeysRequestException extends Exception {
        public DrmKeysRequestException(String message) {
            super(message);
        }
    }
}
