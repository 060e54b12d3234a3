// Stand-in for Facebook Audience Network (served 5.8.0 loads its code from a DEX at run time,
// which can't run under Robolectric): what the stand-ins' load-config builders share.
package com.facebook.ads;

/** Keeps the listener a load answers; a bid changes nothing, as every load answers no fill. */
public abstract class LoadConfigBuilder<B, L extends AdListener, C extends LoadConfigBuilder.Config> {
    private final C config;

    LoadConfigBuilder(C config) {
        this.config = config;
    }

    @SuppressWarnings("unchecked")
    public B withAdListener(L listener) {
        config.listener = listener;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B withBid(String bid) {
        return (B) this;
    }

    public C build() {
        return config;
    }

    public static class Config {
        AdListener listener;
    }
}
