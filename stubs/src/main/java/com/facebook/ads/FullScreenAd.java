// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): what the interstitial and rewarded video stand-ins share.
package com.facebook.ads;

/** A load answers no fill, so nothing is loaded and nothing is shown. */
public abstract class FullScreenAd<C extends LoadConfigBuilder.Config> implements Ad {

    public void loadAd(C config) {
        NoFill.answer(config.listener, this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }
}
