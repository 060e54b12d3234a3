// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): the ad network is not rebuilt; every load answers no fill.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        NoFill.answer(config.listener, this);
    }

    @Override
    public void destroy() {
    }

    public static class AdViewLoadConfig extends LoadConfigBuilder.Config {
    }

    public class AdViewLoadConfigBuilder extends LoadConfigBuilder<AdViewLoadConfigBuilder, AdListener, AdViewLoadConfig> {
        AdViewLoadConfigBuilder() {
            super(new AdViewLoadConfig());
        }
    }
}
