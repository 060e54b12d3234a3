package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Stand-in: the Zalo sign-in SDK's entry point under its short name (see ZaloSDK). */
public class p34 extends ZaloSDK {
    public static final p34 f = new p34();

    public void a(Activity activity, AuthenticateTarget target, j34 callback) {
        authenticate(activity, target, callback);
    }

    public void h(Context context, o34 listener, String[] fields) {
        getProfile(context, listener, fields);
    }

    public void n() {
        logout();
    }

    /** Session check: answers 1 while signed in, else 0. */
    public void k(f34 callback) {
        callback.a(isSignedIn() ? 1 : 0);
    }

    /** The stand-in opens no sign-in screen, so there is no result to take. */
    public boolean m(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
