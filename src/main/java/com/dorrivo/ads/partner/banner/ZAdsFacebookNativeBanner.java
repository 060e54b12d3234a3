/*
 * Loads an Audience Network NativeAd and, once it arrives, turns it into a view through
 * ZAdsFacebookNativeWrapper and adds it to this banner. The class is its own NativeAdListener, so
 * loadAdsPartner starts the request and the SDK then calls back into onAdLoaded, onError,
 * onAdClicked and the logging methods. Each outcome path stops the timeout started at the end of
 * loadAdsPartner before reporting to mAdsListener. destroyAdsPartner stops the timeout, destroys
 * the native ad and drops the listener.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.ads.partner.helper.ZAdsFacebookNativeWrapper;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Implementing NativeAdListener directly means this instance is passed to the load config as the
 * callback target.
 */
public final class ZAdsFacebookNativeBanner extends ZAdsPartnerBannerAbstract implements NativeAdListener {
    private static final String TAG = ZAdsFacebookNativeBanner.class.getSimpleName();

    private NativeAd mFacebookNativeAd = null;
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Ad source data: its placementId and optional bidPayload drive the load, and it is passed
     * back in every onLoaded and onFailed report.
     */
    private AdsData2 mFacebook = null;

    public ZAdsFacebookNativeBanner(Context context, ZAdsBannerSize adSize, int widthDP, int heightDP, AdsData2 adSources) {
        super(context);

        try {
            this.mAdsWidth = widthDP;
            this.mAdsHeight = heightDP;
            this.mAdsSize = adSize;
            this.mFacebook = adSources;
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsFacebookNativeBanner", e);
        }
    }

    @Override
    public void loadAdsPartner() {
        try {
            // Unsupported sizes, null included, fail with AD_RENDER_ERROR before the SDK is
            // initialized or any ad is created.
            if (mAdsSize != ZAdsBannerSize.MEDIUM_RECTANGLE && mAdsSize != ZAdsBannerSize.FULL_PAGE) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(mFacebook, ErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            AudienceNetworkAds.initialize(mAdsContext);

            mFacebookNativeAd = new NativeAd(getContext(), mFacebook.placementId);

            /**
             * Set Test devices
             */
            AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
            // Two fixed test device entries are registered on every load.
            AdSettings.addTestDevice("TEST_DEVICE_HASH_2");

            NativeAd.NativeAdLoadConfigBuilder nativeAdLoadConfigBuilder = mFacebookNativeAd.buildLoadAdConfig();
            nativeAdLoadConfigBuilder.withAdListener(this);
            // The bid payload is attached only when non-null and non-empty.
            if (mFacebook.bidPayload != null && mFacebook.bidPayload.length() != 0)
                nativeAdLoadConfigBuilder.withBid(mFacebook.bidPayload);
            mFacebookNativeAd.loadAd(nativeAdLoadConfigBuilder.build());

            // Started after loadAd, so a synchronous failure inside the try skips the timeout.
            startTimeoutTask(mFacebook, AdConfig.nativeTimeoutMs);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        Dorrivo.d(TAG, "pauseAdsPartner");
    }

    @Override
    public void resumeAdsPartner() {
        Dorrivo.d(TAG, "resumeAdsPartner");
    }

    @Override
    public void destroyAdsPartner() {
        try {
            stopTimeoutTask();
            // The data object and any child view added in onAdLoaded are left in place; only the
            // native ad and listener are released.
            if (mFacebookNativeAd != null) {
                mFacebookNativeAd.destroy();
                mFacebookNativeAd = null;
            }
            mAdsListener = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // The timeout is stopped before any check so it cannot fire after this callback.
            stopTimeoutTask();

            // Only the ad this instance created is accepted; a null or different ad reports
            // AD_RENDER_ERROR.
            if (ad == null || ad != mFacebookNativeAd) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(mFacebook, ErrorType.AD_RENDER_ERROR);
                }
                return;
            }

            // The transporter bundles the ad, its size and a top-left label position for register,
            // which builds the view; a null result is treated as a render failure.
            ZAdsFacebookNativeWrapper.Transporter transport = new ZAdsFacebookNativeWrapper.Transporter();
            transport.adNative = mFacebookNativeAd;
            transport.adSize = this.mAdsSize;
            transport.adLabelPos = ZAdsFacebookNativeWrapper.AdLabelPosition.TOP_LEFT;

            View nativeAdView = ZAdsFacebookNativeWrapper.register(mAdsContext, transport);

            if (nativeAdView != null) {
                addView(nativeAdView);

                // mAdsIsLoaded is set only after the view has been attached, and onImpression is
                // reported together with onLoaded.
                mAdsIsLoaded = true;
                if (mAdsListener != null) {
                    mAdsListener.onLoaded(mFacebook);
                    mAdsListener.onImpression();
                }
            } else {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(mFacebook, ErrorType.AD_RENDER_ERROR);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdLoaded", e);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            stopTimeoutTask();

            // NO_FILL maps to AD_NO_FILL_ERROR and every other code to AD_RENDER_ERROR; a null
            // adError reports nothing.
            if (mAdsListener != null && adError != null) {
                if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                    mAdsListener.onFailed(mFacebook, ErrorType.AD_NO_FILL_ERROR);
                else
                    mAdsListener.onFailed(mFacebook, ErrorType.AD_RENDER_ERROR);
            }

            if (ad != null) {
                ad.destroy();
            }

            // The message falls back to an empty string when adError is null.
            Dorrivo.e(TAG, "onError: " + (adError != null ? adError.getErrorMessage() : ""));
        } catch (Exception e) {
            Dorrivo.e(TAG, "onError: " + (adError != null ? adError.getErrorMessage() : ""), e);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        try {
            if (mAdsListener != null) {
                mAdsListener.onClicked();
                mAdsListener.onInteracted();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdClicked", e);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        try {
            // Impressions are only logged here, since onImpression is sent from onAdLoaded.
            Dorrivo.e(TAG, "onLoggingImpression");
        } catch (Exception e) {
            Dorrivo.e(TAG, "onLoggingImpression", e);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Media download completion is only logged and changes no state.
        Dorrivo.d(TAG, "onMediaDownloaded");
    }
}
