package unnamed;

import org.json.JSONObject;

/** Stand-in: the Zalo sign-in SDK's profile callback under its short name (see ZaloSDK). */
public abstract class o34 implements ZaloProfileListener {
    public void a(JSONObject response) {
    }

    @Override
    public void onZaloProfile(JSONObject response) {
        a(response);
    }
}
