/*
 * Loads one native ad for a zone and exposes its fields; it builds no view. loadAds calls
 * requestAds, and on success scheduleAds hands the result to mAdsShowListener, which stores the
 * AdsData and marks it loaded. Google native results are reported as no fill.
 * registerAdsInteraction counts the impression once per loaded ad and attaches click handling that
 * reads the current data, and unregisterAdsInteraction detaches it.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.NativeShowListener;
import com.dorrivo.model.AdsData;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;

/**
 * A native ad of a zone: the app lays out its title, info, logo and covers itself and hands the
 * view to registerAdsInteraction, which counts the impression and makes the view open the ad.
 */
public class ZAdsNative {
    private static final String TAG = "ZAdsNative";

    /**
     * Used only to start SDK init from loadAds.
     */
    private final Context mAdsContext;
    private final String mAdsZoneId;
    private String mAdsContentId = "";
    private Bundle mAdsTargeting;
    private ZAdsListener mAdsListener;
    /**
     * Replaced on each successful load. A later failure does not clear it, so the getters keep
     * returning the old ad while isAdsLoaded is false.
     */
    private AdsData mAdsData;
    private boolean mAdsIsLoaded = false;
    /**
     * Reset for each new ad, so the next registration counts its impression again.
     */
    private boolean mAdsImpressed = false;
    private View mAdsInteractionView;
    private int mAdsWaitingCount = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final NativeShowListener mAdsShowListener = new NativeShowListener() {
        @Override
        public void onDorrivoNativeShow(AdsData data) {
            mAdsData = data;
            mAdsIsLoaded = true;
            mAdsImpressed = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFinished();
            }
        }

        @Override
        public void onGoogleNativeShow(AdsData2 data) {
            // Google native results are not handled here; they go down the same path as an empty
            // result.
            onEmptyAdsToShow();
        }

        @Override
        public void onEmptyAdsToShow() {
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFailed(ZAdsErrorCode.NO_FILL);
            }
        }
    };

    private final AdLoadListener mAdsLoadListener = new AdLoadListener() {
        @Override
        public void onAdsLoadFinished() {
            mAdsWaitingCount = 0;
            AdsManager2.getInstance().scheduleAds(mAdsZoneId, null, mAdsContentId, mAdsShowListener);
        }

        @Override
        public void onAdsLoadFailed(int errorCode) {
            // Same -5 retry rule as the banner, except that each retry posts a new runnable that
            // no later call removes.
            if (errorCode == ZAdsErrorCode.SDK_INIT_WAITING && mAdsWaitingCount < AdConfig.maxRetryCount) {
                mAdsWaitingCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAds();
                    }
                }, AdConfig.pollIntervalMs);
                return;
            }
            mAdsWaitingCount = 0;
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
                mAdsListener.onAdsLoadFailed(errorCode);
            }
        }
    };

    public ZAdsNative(Context context, String zoneId) {
        mAdsContext = context;
        mAdsZoneId = zoneId;
    }

    public void loadAds() {
        if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
            Dorrivo.p(TAG, "Request with empty zone!");
            return;
        }
        // Init restarts only from NONE or FAILED; during INITIALIZING a -5 failure leads to the
        // retry above.
        if (Dorrivo.getState() == Dorrivo.STATE_NONE || Dorrivo.getState() == Dorrivo.STATE_FAILED) {
            Dorrivo.initSdk(mAdsContext, AdConfig.extraParams);
        }
        AdsManager2.getInstance().requestAds(1, "native", "native", mAdsZoneId, null, null, mAdsTargeting, mAdsLoadListener);
    }

    /**
     * The view showing the ad: its impression is counted once, and a tap opens the ad (the app's
     * onAdsContentHandler first, the browser otherwise).
     */
    public void registerAdsInteraction(View view) {
        // Does nothing until an ad is loaded.
        if (!mAdsIsLoaded || mAdsData == null || view == null) {
            return;
        }
        // Counted once per loaded ad, not once per registered view.
        if (!mAdsImpressed) {
            mAdsImpressed = true;
            AdsManager2.getInstance().sendTracking(mAdsData.impressions, mAdsContentId);
            AdsManager2.getInstance().trackRequest(0, mAdsData, mAdsContentId);
        }
        // Only the latest view is remembered. Registering a second view leaves the first one's
        // click listener in place, and unregisterAdsInteraction clears only the latest.
        mAdsInteractionView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdsData is read at click time, so a click after a newer load uses the newer ad;
                // a non-empty clickHandler wins over landingUrl.
                String landing = mAdsData.clickHandler != null && mAdsData.clickHandler.length() != 0
                        ? mAdsData.clickHandler : mAdsData.landingUrl;
                // When the app returns true, trackClick gets null instead of the landing URL;
                // click trackings are sent either way.
                boolean handled = mAdsListener != null && mAdsListener.onAdsContentHandler(landing);
                AdsManager2.getInstance().sendTracking(mAdsData.clickTrackings, mAdsContentId);
                AdsManager2.getInstance().trackClick(mAdsData, handled ? null : landing, mAdsContentId);
                if (mAdsListener != null) {
                    mAdsListener.onAdsClicked();
                }
            }
        });
    }

    /**
     * The view given to registerAdsInteraction no longer opens the ad (a recycled list slot).
     */
    public void unregisterAdsInteraction() {
        // Does nothing when no view is registered.
        if (mAdsInteractionView != null) {
            mAdsInteractionView.setOnClickListener(null);
            mAdsInteractionView = null;
        }
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public String getAdsZoneId() {
        return mAdsZoneId;
    }

    public String getTitle() {
        return mAdsData == null ? null : mAdsData.title;
    }

    public String getInfo() {
        return mAdsData == null ? null : mAdsData.info;
    }

    public String getLogo() {
        return mAdsData == null ? null : mAdsData.logo;
    }

    public String getLanscapeCover() {
        return mAdsData == null ? null : mAdsData.landscapeCover;
    }

    public String getPortraitCover() {
        return mAdsData == null ? null : mAdsData.portraitCover;
    }

    /**
     * The ad's extra data as JSON text.
     */
    public String getMetaData() {
        return mAdsData == null ? null : mAdsData.metaData;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId == null ? "" : contentId;
    }

    public void setAdsTargeting(Bundle targeting) {
        mAdsTargeting = targeting;
    }

    public ZAdsListener getAdsListener() {
        return mAdsListener;
    }

    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
    }
}
