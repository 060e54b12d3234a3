/*
 * A plain mutable holder: the three strings start empty and forceUpdated starts false. A field
 * that is never set therefore reads as an empty string or false rather than null, unless a setter
 * is given null.
 */
package unnamed;

/**
 * The Android release info of the app config: forced update, latest version, message, store link.
 */
public class AndroidConfig {
    private boolean forceUpdated;
    private String latest = "";
    private String message = "";
    private String appStore = "";

    public boolean isForceUpdated() {
        return forceUpdated;
    }

    public void setForceUpdated(boolean forceUpdated) {
        this.forceUpdated = forceUpdated;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppStore() {
        return appStore;
    }

    public void setAppStore(String appStore) {
        this.appStore = appStore;
    }
}
