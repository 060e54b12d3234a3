package com.dorrivo.ads.partner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.dorrivo.model.AdsData2;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ErrorType;

/**
 * A partner network's banner inside an SDK banner slot. A load that gets no answer within
 * AdConfig.adLoadTimeoutMs is reported as no fill.
 */
public abstract class ZAdsPartnerBannerAbstract extends RelativeLayout {
    protected Context mAdsContext;
    protected ZAdsPartnerViewListener mAdsListener = null;
    protected boolean mAdsIsLoaded = false;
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

    public boolean isAdsPartnerLoaded() {
        return mAdsIsLoaded;
    }

    /**
     * Loads with the timeout running.
     */
    public void loadAdsPartner(final AdsData2 adsData) {
        stopTimeoutTask();
        mTimeoutTask = new Runnable() {
            @Override
            public void run() {
                mTimeoutTask = null;
                if (!mAdsIsLoaded && mAdsListener != null) {
                    mAdsListener.onFailed(adsData, ErrorType.AD_NO_FILL_ERROR);
                }
            }
        };
        mTimeoutHandler.postDelayed(mTimeoutTask, AdConfig.adLoadTimeoutMs);
        loadAdsPartner();
    }

    protected void stopTimeoutTask() {
        if (mTimeoutTask != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutTask);
            mTimeoutTask = null;
        }
    }
}
