/*
 * Holds the android and paths sub-configurations.
 */
package unnamed;

/**
 * The "app" block of the app config.
 */
public class PlatformConfig {
    /**
     * Both fields start as new objects, so the getters return non-null unless a setter was passed
     * null.
     */
    private AndroidConfig android = new AndroidConfig();
    private ScreenPaths paths = new ScreenPaths();

    public AndroidConfig getAndroid() {
        return android;
    }

    public void setAndroid(AndroidConfig android) {
        this.android = android;
    }

    public ScreenPaths getPaths() {
        return paths;
    }

    public void setPaths(ScreenPaths paths) {
        this.paths = paths;
    }
}
