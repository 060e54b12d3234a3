package unnamed;

import org.json.JSONObject;

/** Stand-in for the Zalo sign-in SDK's profile callback (see ZaloSDK). */
public interface ZaloProfileListener {
    void onZaloProfile(JSONObject response);
}
