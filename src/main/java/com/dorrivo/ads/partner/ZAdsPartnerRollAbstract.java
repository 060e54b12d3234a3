package com.dorrivo.ads.partner;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One roll ad view inside a ZAdsParentRollView: it loads its ad, plays it and reports through
 * its ZAdsPartnerRollListener.
 */
public abstract class ZAdsPartnerRollAbstract extends RelativeLayout {
    protected Context mAdsContext;
    protected ZAdsPartnerRollListener mAdsPartnerListener = null;

    public ZAdsPartnerRollAbstract(Context context) {
        super(context);
        mAdsContext = context;
    }

    public void loadAdsPartner() {
    }

    public void playAdsPartner() {
    }

    public void pauseAdsPartner() {
    }

    public void resumeAdsPartner() {
    }

    public void dismissAdsPartner() {
    }

    public void setAdsPartnerListener(ZAdsPartnerRollListener listener) {
        mAdsPartnerListener = listener;
    }
}
