package unnamed;

import android.content.Context;

/** Stand-in for the Zalo sign-in SDK's sign-in callback (see ZaloSDK). */
public abstract class ZaloAuthCallback {
    public void onAuthSuccess(ZaloOAuthResult result) {
    }

    public void onAuthError(int errorCode, String message) {
    }

    public void onZaloOutOfDate(Context context) {
    }

    public void onZaloNotInstalled(Context context) {
    }
}
