// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): the ad network is not rebuilt; every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAd.InterstitialLoadAdConfig> {
    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public static class InterstitialLoadAdConfig extends LoadConfigBuilder.Config {
    }

    public class InterstitialAdLoadConfigBuilder extends LoadConfigBuilder<InterstitialAdLoadConfigBuilder, InterstitialAdListener, InterstitialLoadAdConfig> {
        InterstitialAdLoadConfigBuilder() {
            super(new InterstitialLoadAdConfig());
        }
    }
}
