/*
 * A RelativeLayout that runs one banner slot. loadAds asks AdsManager2 through mAdsLoadListener,
 * and on success scheduleAds hands the result to mAdsShowListener. That listener builds either the
 * SDK's native banner or a partner banner through loadPartner, and both paths end in
 * onCreativeReady, which replaces the previous creative. show attaches the creative, sends
 * impression tracking once per creative and arms auto-refresh; every failure goes through
 * notifyFailed, which also arms refresh. The init retry and the refresh share mRefreshTask on a
 * main-looper handler.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerViewListener;
import com.dorrivo.ads.partner.banner.ZAdsCriteoGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookNativeBanner;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.BannerShowListener;
import com.dorrivo.model.AdsData2;
import com.dorrivo.model.ads.BannerAd;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;
import com.dorrivo.util.ErrorType;

import java.util.List;

/**
 * A banner slot of a zone: loadAds asks the ad server, the creative (the SDK's own or a partner
 * network's) is built when it arrives, and show puts it on screen and counts the impression.
 * While the SDK is still starting (-5) the load is tried again, up to AdConfig.maxRetryCount
 * times.
 */
public class ZAdsBanner extends RelativeLayout implements ZAdsInterface {
    private static final String TAG = "ZAdsBanner";

    /**
     * setAdsSize ignores null, so initAdsSize's switch always has a size.
     */
    private ZAdsBannerSize mAdsSize = ZAdsBannerSize.MEDIUM_RECTANGLE;
    private String mAdsZoneId;
    /**
     * Never null, because setAdsContentId maps null to "".
     */
    private String mAdsContentId = "";
    private Bundle mAdsTargeting;
    /**
     * Off by default; while it is off, scheduleRefresh only cancels pending work.
     */
    private boolean mAdsAutoRefresh = false;
    private boolean mAdsTransitAnim = true;
    /**
     * Pixels set by initAdsSize. A value of 0 means MATCH_PARENT in show, and 0 dp is passed to
     * partners.
     */
    private int mAdsWidth;
    private int mAdsHeight;
    private ZAdsListener mAdsListener;

    /**
     * Set by onCreativeReady and cleared on failure and in onDestroy; show does nothing while it
     * is false.
     */
    private boolean mAdsIsLoaded = false;
    /**
     * Reset for each new creative, so its impression is counted once.
     */
    private boolean mAdsIsShown = false;
    /**
     * Counts consecutive -5 retries; any other outcome resets it.
     */
    private int mAdsWaitingCount = 0;
    /**
     * Set only for creatives the SDK built itself and cleared when a partner banner loads, so show
     * and onAdsClicked send no SDK tracking for partner creatives.
     */
    private BannerAd mAdsData;
    private View mAdsView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared by the init retry and auto-refresh, so one removeCallbacks in loadAds or
     * scheduleRefresh cancels whichever is pending.
     */
    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            loadAds();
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
            // With maxRetryCount 3, the counter values 0, 1 and 2 each post a retry after
            // pollIntervalMs, and the fourth -5 in a row is reported as a failure.
            if (errorCode == ZAdsErrorCode.SDK_INIT_WAITING && mAdsWaitingCount < AdConfig.maxRetryCount) {
                mAdsWaitingCount++;
                mHandler.postDelayed(mRefreshTask, AdConfig.pollIntervalMs);
                return;
            }
            mAdsWaitingCount = 0;
            // Other codes, and -5 once the retries are used up, go to the listener and may arm
            // auto-refresh.
            notifyFailed(errorCode);
        }
    };

    private final BannerShowListener mAdsShowListener = new BannerShowListener() {
        @Override
        public void onDorrivoBannerShow(BannerAd data) {
            mAdsData = data;
            // Every SDK format below is drawn by this same native banner view. Its click path
            // reads the mAdsData set just above.
            ZAdsDorrivoNativeBanner banner = new ZAdsDorrivoNativeBanner(getContext(), data);
            banner.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdsClicked();
                }
            });
            onCreativeReady(banner);
        }

        @Override
        public void onDorrivoVideoBannerShow(BannerAd data) {
            onDorrivoBannerShow(data);
        }

        @Override
        public void onDorrivoHtmlBannerShow(BannerAd data) {
            onDorrivoBannerShow(data);
        }

        @Override
        public void onDorrivoRichBannerShow(BannerAd data) {
            onDorrivoBannerShow(data);
        }

        @Override
        public void onDorrivoEndCardBannerShow(BannerAd data) {
            onDorrivoBannerShow(data);
        }

        @Override
        public void onDorrivoAudioBannerShow(BannerAd data) {
            onDorrivoBannerShow(data);
        }

        @Override
        public void onNetworkBannerShow(AdsData2 ads) {
            loadPartner(ads);
        }

        @Override
        public void onNetworkBannerShow(List<AdsData2> adsDataList) {
            // Only the first entry is tried; if it fails, the rest of the list is not used.
            if (adsDataList == null || adsDataList.isEmpty()) {
                onEmptyAdsToShow();
            } else {
                loadPartner(adsDataList.get(0));
            }
        }

        @Override
        public void onEmptyAdsToShow() {
            notifyFailed(ZAdsErrorCode.NO_FILL);
        }
    };

    public ZAdsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadPartner(AdsData2 ads) {
        ZAdsPartnerBannerAbstract partner = null;
        // Converts pixels to dp for the partner SDKs; for example, 900 px at density 3.0 becomes
        // 300 dp.
        int widthDp = Math.round(mAdsWidth / getResources().getDisplayMetrics().density);
        int heightDp = Math.round(mAdsHeight / getResources().getDisplayMetrics().density);
        // A partner is used only when the ad names it and the server config allows it; otherwise
        // the result is no fill.
        if ("facebook".equals(ads.partner) && Dorrivo.isSupport("facebook")) {
            // Format "native" picks the native view; any other format picks the graphic one.
            partner = "native".equals(ads.format)
                    ? new ZAdsFacebookNativeBanner(getContext(), mAdsSize, widthDp, heightDp, ads)
                    : new ZAdsFacebookGraphicBanner(getContext(), mAdsSize, widthDp, heightDp, ads);
        } else if ("criteo".equals(ads.partner) && Dorrivo.isSupport("criteo")) {
            partner = new ZAdsCriteoGraphicBanner(getContext(), mAdsSize, widthDp, heightDp, ads);
        }
        if (partner == null) {
            notifyFailed(ZAdsErrorCode.NO_FILL);
            return;
        }
        final ZAdsPartnerBannerAbstract view = partner;
        view.setAdsPartnerListener(new ZAdsPartnerViewListener() {
            @Override
            public void onLoaded(AdsData2 adsData) {
                // Cleared because partner creatives carry no SDK tracking data; this also keeps an
                // earlier SDK creative's data from being reused by show or clicks.
                mAdsData = null;
                onCreativeReady(view);
            }

            @Override
            public void onFailed(AdsData2 adsData, ErrorType errorType) {
                view.destroyAdsPartner();
                // No fill stays NO_FILL, and any other partner error becomes RENDER_ERROR.
                notifyFailed(errorType == ErrorType.AD_NO_FILL_ERROR ? ZAdsErrorCode.NO_FILL : ZAdsErrorCode.RENDER_ERROR);
            }

            @Override
            public void onClicked() {
                if (mAdsListener != null) {
                    mAdsListener.onAdsClicked();
                }
            }

            @Override
            public void onInteracted() {
                if (mAdsListener != null) {
                    mAdsListener.onAdsInteracted();
                }
            }
        });
        // The listener is set before loading, so a result reported during loadAdsPartner still
        // arrives.
        view.loadAdsPartner();
    }

    private void onCreativeReady(View view) {
        // The previous creative is destroyed only when a different view replaces it. It stays
        // attached until the next show calls removeAllViews.
        if (mAdsView instanceof ZAdsPartnerBannerAbstract && mAdsView != view) {
            ((ZAdsPartnerBannerAbstract) mAdsView).destroyAdsPartner();
        } else if (mAdsView instanceof ZAdsDorrivoNativeBanner && mAdsView != view) {
            ((ZAdsDorrivoNativeBanner) mAdsView).destroy();
        }
        mAdsView = view;
        mAdsIsLoaded = true;
        // Reset so the next show counts this creative's impression.
        mAdsIsShown = false;
        if (mAdsListener != null) {
            mAdsListener.onAdsLoadFinished();
        }
    }

    private void notifyFailed(int errorCode) {
        // The current view is kept, but with the flag false, show returns at once.
        mAdsIsLoaded = false;
        if (mAdsListener != null) {
            mAdsListener.onAdsLoadFailed(errorCode);
        }
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // Removing first means at most one refresh is ever pending.
        mHandler.removeCallbacks(mRefreshTask);
        // refreshIntervalMs is a nullable Long; a null value or one of 0 or less turns refresh
        // off.
        if (mAdsAutoRefresh && AdConfig.refreshIntervalMs != null && AdConfig.refreshIntervalMs > 0) {
            mHandler.postDelayed(mRefreshTask, AdConfig.refreshIntervalMs);
        }
    }

    private void onAdsClicked() {
        // A non-empty clickHandler is preferred over landingUrl; the result is null when there is
        // no SDK data, as with partner creatives.
        String landing = mAdsData == null ? null : (mAdsData.clickHandler != null && mAdsData.clickHandler.length() != 0 ? mAdsData.clickHandler : mAdsData.landingUrl);
        // When the app's handler returns true, trackClick below gets null instead of the landing
        // URL.
        boolean handled = mAdsListener != null && mAdsListener.onAdsContentHandler(landing);
        // Click trackings are sent whether or not the app handled the URL.
        AdsManager2.getInstance().sendTracking(mAdsData == null ? null : mAdsData.clickTrackings, mAdsContentId);
        AdsManager2.getInstance().trackClick(mAdsData, handled ? null : landing, mAdsContentId);
        if (mAdsListener != null) {
            mAdsListener.onAdsClicked();
        }
    }

    /**
     * Asks the ad server for a banner of the zone; nothing happens without a zone.
     */
    public void loadAds() {
        // Cancels a pending retry or refresh so a manual load does not overlap a scheduled one.
        mHandler.removeCallbacks(mRefreshTask);
        if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
            Dorrivo.p(TAG, "Request with empty zone!");
            return;
        }
        // Init restarts only from NONE or FAILED. During INITIALIZING the request goes ahead, and
        // a -5 failure falls into the retry path.
        if (Dorrivo.getState() == Dorrivo.STATE_NONE || Dorrivo.getState() == Dorrivo.STATE_FAILED) {
            Dorrivo.initSdk(getContext(), AdConfig.extraParams);
        }
        AdsManager2.getInstance().requestAds(1, "banner", ZAdsBannerSize.toString(mAdsSize), mAdsZoneId, null, null,
                mAdsTargeting, mAdsLoadListener);
    }

    /**
     * Puts the loaded creative on screen; its impression is counted the first time.
     */
    public void show() {
        if (!mAdsIsLoaded || mAdsView == null) {
            return;
        }
        // The view is re-attached only when it is not already a child, so calling show again on
        // the same creative just makes it visible.
        if (mAdsView.getParent() != this) {
            removeAllViews();
            // A view can have only one parent and addView throws otherwise, so it is detached from
            // any other parent first.
            if (mAdsView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) mAdsView.getParent()).removeView(mAdsView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    mAdsWidth > 0 ? mAdsWidth : LayoutSizes.MATCH_PARENT, mAdsHeight > 0 ? mAdsHeight : LayoutSizes.MATCH_PARENT);
            params.addRule(CENTER_IN_PARENT);
            addView(mAdsView, params);
            // The 300 ms fade-in runs only when the view is attached, not on a repeated show.
            if (mAdsTransitAnim) {
                mAdsView.setAlpha(0f);
                mAdsView.animate().alpha(1f).setDuration(300).start();
            }
        }
        setVisibility(VISIBLE);
        // Tracking, onAdsOpened and the refresh timer start once per creative, so the refresh
        // interval counts from the first display.
        if (!mAdsIsShown) {
            mAdsIsShown = true;
            // Partner creatives have no mAdsData, so only the listener is told.
            if (mAdsData != null) {
                AdsManager2.getInstance().sendTracking(mAdsData.impressions, mAdsContentId);
                AdsManager2.getInstance().trackRequest(0, mAdsData, mAdsContentId);
            }
            if (mAdsListener != null) {
                mAdsListener.onAdsOpened();
            }
            scheduleRefresh();
        }
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    /**
     * The creative's size in pixels, from the space the slot is given and the banner size.
     */
    public void initAdsSize(int width, int height) {
        mAdsWidth = width;
        // The height comes from the width. For example, width 900 gives R11 900, R31 300, R169 506
        // (8100/16 truncated) and MEDIUM 750; other sizes use the given height.
        switch (mAdsSize) {
            case R11_RECTANGLE:
                mAdsHeight = width;
                break;
            case R31_RECTANGLE:
                mAdsHeight = width / 3;
                break;
            case R169_RECTANGLE:
                mAdsHeight = width * 9 / 16;
                break;
            case MEDIUM_RECTANGLE:
                mAdsHeight = width * 250 / 300;
                break;
            default:
                mAdsHeight = height;
                break;
        }
    }

    public ZAdsBannerSize getAdsSize() {
        return mAdsSize;
    }

    public void setAdsSize(ZAdsBannerSize size) {
        if (size != null) {
            mAdsSize = size;
        }
    }

    public String getAdsZoneId() {
        return mAdsZoneId;
    }

    public void setAdsZoneId(String zoneId) {
        mAdsZoneId = zoneId;
    }

    public void setAdsContentId(String contentId) {
        mAdsContentId = contentId == null ? "" : contentId;
    }

    public void setAdsTargeting(Bundle targeting) {
        mAdsTargeting = targeting;
    }

    public void setAdsAutoRefresh(boolean autoRefresh) {
        mAdsAutoRefresh = autoRefresh;
    }

    public void setAdsTransitAnim(boolean transitAnim) {
        mAdsTransitAnim = transitAnim;
    }

    public void setAdsBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public ZAdsListener getAdsListener() {
        return mAdsListener;
    }

    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
    }

    @Override
    public void onResume() {
        // Only partner banners are forwarded; the SDK's own banner gets no pause or resume.
        if (mAdsView instanceof ZAdsPartnerBannerAbstract) {
            ((ZAdsPartnerBannerAbstract) mAdsView).resumeAdsPartner();
        }
    }

    @Override
    public void onPause() {
        if (mAdsView instanceof ZAdsPartnerBannerAbstract) {
            ((ZAdsPartnerBannerAbstract) mAdsView).pauseAdsPartner();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable, both retries and refresh.
        mHandler.removeCallbacksAndMessages(null);
        if (mAdsView instanceof ZAdsPartnerBannerAbstract) {
            ((ZAdsPartnerBannerAbstract) mAdsView).destroyAdsPartner();
        } else if (mAdsView instanceof ZAdsDorrivoNativeBanner) {
            ((ZAdsDorrivoNativeBanner) mAdsView).destroy();
        }
        removeAllViews();
        mAdsView = null;
        mAdsIsLoaded = false;
        // After this, callbacks that still arrive reach no app listener.
        mAdsListener = null;
    }
}
