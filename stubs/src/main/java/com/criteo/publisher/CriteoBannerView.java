// Stand-in for the Criteo publisher SDK (not served): the ad network is not rebuilt; there is no
// bid and every load answers no fill.
package com.criteo.publisher;

import android.content.Context;
import android.widget.FrameLayout;

import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerView extends FrameLayout {
    private CriteoBannerAdListener listener;

    public CriteoBannerView(Context context, BannerAdUnit adUnit) {
        super(context);
    }

    public void setCriteoBannerAdListener(CriteoBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.answer(listener);
    }

    public void loadAd(BidToken bidToken) {
        loadAd();
    }

    public void destroy() {
    }
}
