// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): the ad network is not rebuilt; every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAd.RewardedVideoLoadAdConfig> {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public static class RewardedVideoLoadAdConfig extends LoadConfigBuilder.Config {
    }

    public class RewardedVideoAdLoadConfigBuilder extends LoadConfigBuilder<RewardedVideoAdLoadConfigBuilder, RewardedVideoAdListener, RewardedVideoLoadAdConfig> {
        RewardedVideoAdLoadConfigBuilder() {
            super(new RewardedVideoLoadAdConfig());
        }
    }
}
