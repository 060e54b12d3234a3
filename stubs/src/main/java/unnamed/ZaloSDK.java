package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Zalo sign-in SDK (ZaloSDK; the short names p34, i34, j34, k34, o34, f34 are
 * the same SDK's types). Sign-in is not rebuilt: authenticate signs in the account of a local
 * settings file, the preference file "zalo_stand_in", key "profile" (a profile JSON object);
 * without that key the resource zalo-stand-in/profile.json is used. An empty value means there is
 * no account, and authenticate reports an error.
 */
public class ZaloSDK {
    public static final ZaloSDK Instance = new ZaloSDK();

    static final String PREFS = "zalo_stand_in";
    static final String KEY_PROFILE = "profile";

    private static volatile JSONObject session;

    public void authenticate(Activity activity, AuthenticateTarget target, ZaloAuthCallback callback) {
        JSONObject account = readAccount(activity);
        if (account == null) {
            session = null;
            callback.onAuthError(-1, "No account in " + PREFS);
            return;
        }
        session = account;
        callback.onAuthSuccess(new ZaloOAuthResult());
    }

    public void getProfile(Context context, ZaloProfileListener listener, String[] fields) {
        JSONObject account = session;
        JSONObject response = new JSONObject();
        try {
            if (account == null) {
                response.put("error", -1);
                response.put("message", "Not signed in");
            } else {
                for (String field : fields) {
                    if (account.has(field)) {
                        response.put(field, account.get(field));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onZaloProfile(response);
    }

    public void logout() {
        session = null;
    }

    boolean isSignedIn() {
        return session != null;
    }

    private static JSONObject readAccount(Context context) {
        String text = null;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            text = prefs.getString(KEY_PROFILE, null);
        }
        if (text == null) {
            try (InputStream in = ZaloSDK.class.getResourceAsStream("/zalo-stand-in/profile.json")) {
                text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                text = "";
            }
        }
        if (text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
