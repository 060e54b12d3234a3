/*
 * Wraps an Audience Network AdView banner in a white, full-size RelativeLayout so the partner
 * banner base class can load, show and tear it down. The constructor only records the size,
 * dimensions and ad source data and builds that root layout. loadAdsPartner then creates the
 * AdView, sizes this view, attaches an anonymous listener, issues the load and finally starts a
 * timeout. The listener stops that timeout and turns SDK load, click and error callbacks into
 * mAdsListener calls, and destroyAdsPartner undoes the load and clears the listener.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdsData2;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

public final class ZAdsFacebookGraphicBanner extends ZAdsPartnerBannerAbstract {
    private static final String TAG = com.dorrivo.ads.partner.banner.ZAdsFacebookGraphicBanner.class.getSimpleName();
    /**
     * Container that holds the AdView; it is added to this view only after the load request has
     * been issued.
     */
    private RelativeLayout mRootLayout = null;
    private AdView mAdsFacebookBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    private AdsData2 mAdsData = null;

    /**
     * Nothing is requested here; the stored values are read only by loadAdsPartner, and any
     * exception is swallowed, leaving fields not yet set at null.
     */
    public ZAdsFacebookGraphicBanner(Context context, ZAdsBannerSize adSize, int widthDP, int heightDP, AdsData2 adSources) {
        super(context);

        try {
            this.mAdsWidth = widthDP;
            this.mAdsHeight = heightDP;
            this.mAdsSize = adSize;
            this.mAdsData = adSources;

            this.mRootLayout = new RelativeLayout(context);
            this.mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT));
            this.mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // Called on every load so the SDK is initialized before the AdView is created.
            AudienceNetworkAds.initialize(mAdsContext);

            // Only MEDIUM_RECTANGLE and FULL_PAGE are accepted, and both map to the same 250-high
            // rectangle size; any other value, null included, reports AD_RENDER_ERROR and returns
            // before any view or timeout exists.
            if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.placementId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {
                mAdsFacebookBanner = new AdView(Dorrivo.SharedContext, mAdsData.placementId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            } else {
                if (mAdsListener != null)
                    mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                return;
            }

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // A fixed size is used only when both values are positive: 300 and 250 give 300x250
            // params, while 0 or a negative value in either falls back to match-parent.
            if (mAdsWidth > 0 && mAdsHeight > 0)
                param = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            // These params apply to this view itself, centering it in its parent.
            setLayoutParams(param);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdClicked(Ad instance) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                            mAdsListener.onInteracted();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onAdLoaded(Ad instance) {
                    try {
                        // The timeout is stopped first so it cannot also fire after the ad has
                        // loaded.
                        stopTimeoutTask();
                        mAdsIsLoaded = true;

                        if (mAdsListener != null) {
                            mAdsListener.onLoaded(mAdsData);
                            // onImpression is reported together with onLoaded; onLoggingImpression
                            // below only logs.
                            mAdsListener.onImpression();
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onError(Ad instance, AdError adError) {
                    try {
                        stopTimeoutTask();

                        if (mAdsListener != null && adError != null) {
                            // NO_FILL maps to AD_NO_FILL_ERROR and every other code to
                            // AD_RENDER_ERROR; with a null adError nothing is reported.
                            if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                                mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                            else
                                mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                        }

                        if (instance != null) {
                            // The failed ad is destroyed here, while mAdsFacebookBanner still
                            // refers to it until destroyAdsPartner.
                            instance.destroy();
                        }

                        Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onLoggingImpression(Ad instance) {
                    try {
                        Dorrivo.e(TAG, "onLoggingImpression");
                    } catch (Exception ignored) {
                    }
                }
            };

            // The banner fills the width, wraps its height and is centered inside the root layout.
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdsFacebookBanner.setLayoutParams(bannerParams);

            AdView.AdViewLoadConfigBuilder adViewLoadConfigBuilder = mAdsFacebookBanner.buildLoadAdConfig();
            // The bid payload is attached only when non-null and non-empty; otherwise the load
            // uses just the placement id.
            if (mAdsData.bidPayload != null && mAdsData.bidPayload.length() != 0)
                adViewLoadConfigBuilder.withBid(mAdsData.bidPayload);
            adViewLoadConfigBuilder.withAdListener(adListener);
            mAdsFacebookBanner.loadAd(adViewLoadConfigBuilder.build());

            // Results arrive later through the listener, so the view is attached after loadAd
            // without waiting.
            mRootLayout.addView(mAdsFacebookBanner, bannerParams);
            addView(mRootLayout);

            // Uses the same nativeTimeoutMs setting as the native banner.
            startTimeoutTask(mAdsData, AdConfig.nativeTimeoutMs);
        } catch (Exception ignored) {
        }
    }

    /**
     * Pause and resume do nothing for this banner.
     */
    @Override
    public void pauseAdsPartner() {

    }

    @Override
    public void resumeAdsPartner() {

    }

    @Override
    public void destroyAdsPartner() {
        // The timeout is stopped before teardown, and the listener is nulled last so any later SDK
        // callback finds no listener to notify.
        try {
            stopTimeoutTask();
            removeAllViews();
            if (mAdsFacebookBanner != null) {
                mAdsFacebookBanner.destroy();
                mAdsFacebookBanner = null;
            }
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ignored) {
        }
    }
}
