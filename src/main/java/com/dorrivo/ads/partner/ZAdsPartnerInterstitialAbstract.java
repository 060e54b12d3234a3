/*
 * Base for partner interstitial and rewarded ads, which have no view of their own. It holds the
 * listener, the loaded flag that isAdsPartnerLoaded returns, and a main-thread load timeout. When
 * the timeout fires while mAdsIsLoaded is still false, it reports AD_NO_FILL_ERROR, so a subclass
 * must set the flag or call stopTimeoutTask on success.
 */
package com.dorrivo.ads.partner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.model.AdsData2;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ErrorType;

/**
 * A partner network's interstitial or rewarded ad. The subclass starts the load timeout.
 */
public abstract class ZAdsPartnerInterstitialAbstract {
    /**
     * Null until a subclass sets it; nothing here assigns it.
     */
    protected Context mAdsContext = null;
    protected ZAdsPartnerViewListener mAdsListener = null;
    protected boolean mAdsIsLoaded = false;

    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeoutTask = null;

    public abstract void loadAdsPartner();

    public abstract void showAdsPartner();

    public abstract void destroyAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public void setAdsPartnerListener(ZAdsPartnerViewListener listener) {
        mAdsListener = listener;
    }

    public boolean isAdsPartnerLoaded() {
        return mAdsIsLoaded;
    }

    /**
     * A load that gets no answer within timeoutMs is reported as no fill.
     */
    protected void startTimeoutTask(final AdsData2 adsData, Long timeoutMs) {
        // Cancelling first keeps at most one timeout pending.
        stopTimeoutTask();
        mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                // Cleared before reporting, so a later stopTimeoutTask does nothing.
                mTimeoutTask = null;
                if (!mAdsIsLoaded && mAdsListener != null) {
                    mAdsListener.onFailed(adsData, ErrorType.AD_NO_FILL_ERROR);
                }
            }
        };
        // A null timeoutMs falls back to AdConfig.interstitialDelayMs, not the banner's
        // adLoadTimeoutMs.
        mTimeoutHandler.postDelayed(mTimeoutTask, timeoutMs == null ? AdConfig.interstitialDelayMs : timeoutMs);
    }

    protected void stopTimeoutTask() {
        if (mTimeoutTask != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }
}
