package unnamed;

/** Stand-in: the Zalo sign-in SDK's sign-in callback under its short name (see ZaloSDK). */
public abstract class j34 extends ZaloAuthCallback {
    public void b(int errorCode, String message) {
    }

    public void f(k34 oauthResponse) {
    }

    @Override
    public void onAuthError(int errorCode, String message) {
        b(errorCode, message);
    }

    @Override
    public void onAuthSuccess(ZaloOAuthResult result) {
        f(new k34());
    }
}
