/*
 * Loads and shows an Audience Network interstitial for one AdsData2 entry and passes SDK callbacks
 * on to the inherited mAdsListener. loadAdsPartner initialises the SDK, creates the interstitial
 * for the placement id, attaches a listener and loads, adding a bid payload when one is set. The
 * listener sets the shared mAdsIsLoaded flag on load and clears it on error. showAdsPartner clears
 * the flag again and reports the impression itself, and destroyAdsPartner releases the SDK ad.
 */
package com.dorrivo.ads.partner.interstitial;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.ErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

@SuppressWarnings("ALL")
public final class ZAdsFacebookGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
  private static final String TAG = "ZAdsFacebookGraphicInterstitial";

  private AdsData2 mAdsData = null;
  private InterstitialAd mAdsInterstitial = null;

  /**
   * Only stores the context and ad data; the SDK is touched first in loadAdsPartner.
   */
  public ZAdsFacebookGraphicInterstitial(Context context, AdsData2 adsData) {
    try {
      mAdsContext = context;
      mAdsData = adsData;
    } catch (Exception ex) {
    }
  }

  @Override
  public void loadAdsPartner() {
    // Exceptions thrown while setting up the load are swallowed without notifying mAdsListener, so
    // only the SDK callbacks report the outcome.
    try {
      AudienceNetworkAds.initialize(mAdsContext);
      mAdsInterstitial = new InterstitialAd(mAdsContext, mAdsData.placementId);

      InterstitialAdListener adsListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
          try {
            if (mAdsListener != null) {
              mAdsListener.onClosed();
            }
          } catch (Exception ex) {
          }
        }

        // Clears the loaded flag, reports the error as no fill or render error, and destroys the
        // failed ad object.
        @Override
        public void onError(Ad ad, AdError adError) {
          try {
            mAdsIsLoaded = false;
            if (mAdsListener != null) {
              if (adError != null) {
                // 1001 is the Audience Network "no fill" error code
                if (adError.getErrorCode() == 1001) {
                  mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                } else {
                  mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                }
              }
            }

            if (ad != null) {
              ad.destroy();
            }

            Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
          } catch (Exception ex) {
          }

        }

        @Override
        public void onAdLoaded(Ad ad) {
          try {
            mAdsIsLoaded = true;

            if (mAdsListener != null) {
              mAdsListener.onLoaded(mAdsData);
            }
          } catch (Exception ex) {
          }
        }

        @Override
        public void onAdClicked(Ad ad) {
          try {
            if (mAdsListener != null) {
              mAdsListener.onClicked();
            }
          } catch (Exception ex) {
          }
        }

        // The SDK impression event is only logged; showAdsPartner reports impressions to
        // mAdsListener instead.
        @Override
        public void onLoggingImpression(Ad ad) {
          try {
            Dorrivo.e(TAG, "onLoggingImpression");
          } catch (Exception ex) {
          }
        }
      };

      // Build the load config
      InterstitialAd.InterstitialAdLoadConfigBuilder configBuilder = mAdsInterstitial.buildLoadAdConfig();
      // A non-empty bid payload turns this into a bidding load; otherwise it is a regular
      // placement load.
      if (mAdsData.bidPayload != null && mAdsData.bidPayload.length() != 0) {
        configBuilder.withBid(mAdsData.bidPayload);
      }
      configBuilder.withAdListener(adsListener);

      mAdsInterstitial.loadAd(configBuilder.build());
    } catch (Exception ex) {
    }
  }

  @Override
  public void showAdsPartner() {
    try {
      // The flag is cleared before showing because an interstitial displays once, and onImpression
      // is sent as soon as show() returns, not from the SDK impression callback.
      mAdsIsLoaded = false;
      if (mAdsInterstitial != null) {
        mAdsInterstitial.show();
        if (mAdsListener != null) {
          mAdsListener.onImpression();
        }
      }
    } catch (Exception ex) {
    }
  }

  @Override
  public void destroyAdsPartner() {
    try {
      // Destroys the SDK ad to release it, then drops the reference so a later show does nothing.
      if (mAdsInterstitial != null) {
        mAdsInterstitial.destroy();
        mAdsInterstitial = null;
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
