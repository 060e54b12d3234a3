/*
 * Base for partner banner views: it holds the listener, the loaded flag, the size and a
 * main-thread load timeout. startTimeoutTask replaces any pending timeout. When the timeout fires
 * while mAdsIsLoaded is still false, it reports AD_NO_FILL_ERROR, so a subclass must set
 * mAdsIsLoaded or call stopTimeoutTask on success.
 */
package com.dorrivo.ads.partner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.dorrivo.model.AdsData2;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ErrorType;

/**
 * A partner network's banner inside an SDK banner slot. The subclass starts the load timeout.
 */
public abstract class ZAdsPartnerBannerAbstract extends RelativeLayout {
    protected Context mAdsContext;
    protected ZAdsPartnerViewListener mAdsListener = null;
    protected boolean mAdsIsLoaded = false;
    /**
     * Not set here; they stay 0 unless a subclass assigns them.
     */
    protected int mAdsWidth = 0;
    protected int mAdsHeight = 0;

    private final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeoutTask = null;

    public ZAdsPartnerBannerAbstract(Context context) {
        super(context);
        mAdsContext = context;
    }

    public abstract void loadAdsPartner();

    public abstract void destroyAdsPartner();

    public abstract void pauseAdsPartner();

    public abstract void resumeAdsPartner();

    public void setAdsPartnerListener(ZAdsPartnerViewListener listener) {
        mAdsListener = listener;
    }

    /**
     * A load that gets no answer within timeoutMs is reported as no fill.
     */
    protected void startTimeoutTask(final AdsData2 adsData, Long timeoutMs) {
        // Cancelling first keeps at most one timeout pending per view.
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
        // A null timeoutMs uses AdConfig.adLoadTimeoutMs; the delay is counted on the main looper.
        mTimeoutHandler.postDelayed(mTimeoutTask, timeoutMs == null ? AdConfig.adLoadTimeoutMs : timeoutMs);
    }

    protected void stopTimeoutTask() {
        if (mTimeoutTask != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }
}
