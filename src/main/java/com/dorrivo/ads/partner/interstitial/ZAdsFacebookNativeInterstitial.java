/*
 * Loads an Audience Network native ad for one AdsData2 entry and shows it full page as an
 * interstitial through the ZAdsNetwork activity. loadAdsPartner initialises the SDK, creates the
 * native ad, attaches a listener and loads, adding a bid payload when one is set. The ad counts as
 * loaded only once its media has downloaded. showAdsPartner packs the ad with its size and label
 * position into a transporter, hands it to ZAdsNetwork under the "facebook" key, starts that
 * activity and reports the impression. The inherited mAdsIsLoaded flag is set on media download
 * and cleared on error, show and destroy.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;
import android.content.Intent;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.ZAdsNetwork;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.ads.partner.helper.ZAdsFacebookNativeWrapper;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.ErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

@SuppressWarnings("ALL")
public final class ZAdsFacebookNativeInterstitial extends ZAdsPartnerInterstitialAbstract {
  private static final String TAG = "ZAdsFacebookNativeInterstitial";

  private AdsData2 mAdsData = null;
  private NativeAd mFacebookNativeAd = null;

  /**
   * Only stores the context and ad data; loading starts in loadAdsPartner.
   */
  public ZAdsFacebookNativeInterstitial(Context context, AdsData2 adsData) {
    try {
      mAdsContext = context;
      mAdsData = adsData;
    } catch (Exception ex) {
    }
  }

  @Override
  public void loadAdsPartner() {
    // Exceptions during setup are swallowed without telling mAdsListener, so the outcome comes
    // only from SDK callbacks.
    try {
      AudienceNetworkAds.initialize(mAdsContext);
      mFacebookNativeAd = new NativeAd(mAdsContext, mAdsData.placementId);
      NativeAdListener adsListener = new NativeAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
          try {
            Dorrivo.d(TAG, "onAdLoaded: OK wait for media downloaded");
          } catch (Exception ex) {
            Dorrivo.e(TAG, "onAdLoaded", ex);
          }
        }

        @Override
        public void onError(Ad ad, AdError error) {
          try {
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
              if (error != null) {
                // 1001 is the Audience Network "no fill" error code
                if (error.getErrorCode() == 1001) {
                  mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                } else {
                  mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                }
              }
            }

            if (ad != null) {
              ad.destroy();
            }

            Dorrivo.e(TAG, "onError: " + error.getErrorMessage());
          } catch (Exception ex) {
            Dorrivo.e(TAG, "onError", ex);
          }
        }

        @Override
        public void onAdClicked(Ad ad) {
          try {
            if (mAdsListener != null) {
              mAdsListener.onClicked();
            }

            Dorrivo.d(TAG, "onAdClicked");
          } catch (Exception ex) {
            Dorrivo.e(TAG, "onAdClicked", ex);
          }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
          try {
            Dorrivo.d(TAG, "onLoggingImpression");
          } catch (Exception ex) {
            Dorrivo.e(TAG, "onLoggingImpression", ex);
          }
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
          try {
            mAdsIsLoaded = true;
            if (mAdsListener != null) {
              mAdsListener.onLoaded(mAdsData);
            }

            Dorrivo.d(TAG, "onAdLoaded");
          } catch (Exception ex) {
            try {
              Dorrivo.e(TAG, "onAdLoaded", ex);
            } catch (Exception ex1) {
              Dorrivo.e(TAG, "onMediaDownloaded", ex1);
            }
          }
        }
      };

      AdSettings.addTestDevice("TEST_DEVICE_HASH");

      // Build the load config
      NativeAdBase.NativeAdLoadConfigBuilder configBuilder = mFacebookNativeAd.buildLoadAdConfig();
      // A non-empty bid payload makes this a bidding load; otherwise it loads by placement id
      // alone.
      if (mAdsData.bidPayload != null && mAdsData.bidPayload.length() != 0) {
        configBuilder.withBid(mAdsData.bidPayload);
      }
      configBuilder.withAdListener(adsListener);

      mFacebookNativeAd.loadAd(configBuilder.build());
    } catch (Exception ex) {
    }
  }

  @Override
  public void showAdsPartner() {
    try {
      // Cleared first because the native ad is handed off for a single display.
      mAdsIsLoaded = false;
      // The transporter carries the native ad, the FULL_PAGE size and a bottom-right ad label
      // position to the display activity.
      ZAdsFacebookNativeWrapper.Transporter transporter = new ZAdsFacebookNativeWrapper.Transporter();
      transporter.adNative = mFacebookNativeAd;
      transporter.adSize = ZAdsBannerSize.FULL_PAGE;
      transporter.adLabelPos = ZAdsFacebookNativeWrapper.AdLabelPosition.BOTTOM_RIGHT;

      Intent adsIntent = new Intent(mAdsContext, ZAdsNetwork.class);
      // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
      // Activity, which mAdsContext may be.
      adsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The transporter is handed to ZAdsNetwork before the activity is started.
      ZAdsNetwork.handleNetwork("facebook", transporter);
      mAdsContext.startActivity(adsIntent);

      // The impression is reported as soon as the activity launch is requested, not when the ad is
      // drawn.
      if(mAdsListener != null)
      {
        mAdsListener.onImpression();
      }
    } catch (Exception ex) {
    }
  }

  @Override
  public void destroyAdsPartner() {
    try {
      // Destroys the native ad and drops the reference, so a later show passes a null ad to the
      // transporter.
      if (mFacebookNativeAd != null) {
        mFacebookNativeAd.destroy();
        mFacebookNativeAd = null;
      }

      mAdsIsLoaded = false;
    } catch (Exception ex) {
    }
  }


  /**
   * Lifecycle hooks have nothing to forward for this partner.
   */
  @Override
  public void resumeAdsPartner() {

  }


  @Override
  public void pauseAdsPartner() {

  }

}
