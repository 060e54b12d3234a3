package com.dorrivo.ads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dorrivo.ads.partner.helper.ZAdsFacebookNativeWrapper;

/**
 * The full-page screen of a partner network's native interstitial. The ad is handed over with
 * handleNetwork before the screen starts; without one the screen closes at once.
 */
public class ZAdsNetwork extends Activity {
    private static String sNetwork;
    private static Object sPayload;

    private String mNetwork;
    private Object mPayload;

    public static synchronized void handleNetwork(String network, Object payload) {
        sNetwork = network;
        sPayload = payload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (ZAdsNetwork.class) {
            mNetwork = sNetwork;
            mPayload = sPayload;
            sNetwork = null;
            sPayload = null;
        }
        View content = null;
        if ("facebook".equals(mNetwork)) {
            content = ZAdsFacebookNativeWrapper.register(this, mPayload);
        }
        if (content == null) {
            finish();
            return;
        }
        setContentView(content);
    }

    @Override
    protected void onDestroy() {
        if ("facebook".equals(mNetwork)) {
            ZAdsFacebookNativeWrapper.destroy(mPayload);
        }
        mPayload = null;
        super.onDestroy();
    }
}
