// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): the ad network is not rebuilt; every load answers no fill.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NoFill.answer(config.listener, this);
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    @Override
    public void destroy() {
    }

    public static class NativeLoadAdConfig extends LoadConfigBuilder.Config {
    }

    public class NativeAdLoadConfigBuilder extends LoadConfigBuilder<NativeAdLoadConfigBuilder, NativeAdListener, NativeLoadAdConfig> {
        NativeAdLoadConfigBuilder() {
            super(new NativeLoadAdConfig());
        }
    }
}
