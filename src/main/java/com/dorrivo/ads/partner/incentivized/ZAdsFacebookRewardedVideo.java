/*
 * Wraps an Audience Network rewarded video ad behind the partner interstitial contract.
 * loadAdsPartner creates a RewardedVideoAd for the placement, optionally attaches a bid payload,
 * and registers an anonymous listener that forwards SDK events (load, error, click, impression,
 * completion, close) to the inherited mAdsListener. The inherited flag mAdsIsLoaded is shared by
 * that listener, isAdsPartnerLoaded and showAdsPartner: it is set on load and cleared on error, on
 * show and on destroy. The expected order is load, then check or show, then destroy. Each method
 * catches exceptions and logs them through Dorrivo instead of throwing.
 */
package com.dorrivo.ads.partner.incentivized;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerViewListener;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.ErrorType;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class ZAdsFacebookRewardedVideo extends ZAdsPartnerInterstitialAbstract {
  private static final String TAG = "ZAdsFacebookRewardedVideo";

  /**
   * Supplies placementId and the optional bidPayload read by loadAdsPartner.
   */
  private AdsData2 mAdsData = null;
  private RewardedVideoAd mRewardedVideoAd = null;
  /**
   * Holds the listener built by the latest loadAdsPartner call.
   */
  private RewardedVideoAdListener mListener = null;

  public ZAdsFacebookRewardedVideo(Context context, AdsData2 adsData) {
    try {
      mAdsContext = context;
      mAdsData = adsData;
    } catch (Exception e) {
      Dorrivo.e(TAG, "ZAdsFacebookRewardedVideo", e);
    }
  }

  @Override
  public void destroyAdsPartner() {
    try {
      mAdsData = null;
      // Clearing the listener first means any SDK callback that still arrives finds mAdsListener
      // null and forwards nothing.
      mAdsListener = null;
      mAdsIsLoaded = false;

      mRewardedVideoAd.destroy();
      mRewardedVideoAd = null;
      mListener = null;
    } catch (Exception e) {
      Dorrivo.e(TAG, "destroyAdsPartner", e);
    }
  }

  @Override
  public boolean isAdsPartnerLoaded() {
    try {
      if (mRewardedVideoAd != null) {
        // Refreshes the cached flag from the SDK when an ad exists. Otherwise it returns the last
        // cached value, for example false after showAdsPartner or destroyAdsPartner.
        mAdsIsLoaded = mRewardedVideoAd.isAdLoaded();
      }

    } catch (Exception e) {
      Dorrivo.e(TAG, "isAdsPartnerLoaded", e);
    }
    return mAdsIsLoaded;
  }

  @Override
  public void loadAdsPartner() {
    try {
      // A null or blank placement such as "  " fails at once with AD_RENDER_ERROR, and no ad
      // object is created.
      if (mAdsData.placementId == null || mAdsData.placementId.trim().length() == 0) {
        if (mAdsListener != null) {
          mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
        }
        return;
      }

      mListener =
          new RewardedVideoAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
              try {
                if (mAdsListener != null) {
                  mAdsListener.onClicked();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onAdClicked", e);
              }
            }

            @Override
            public void onAdLoaded(Ad ad) {
              try {
                // The flag is set unconditionally, but onLoaded is forwarded only while the
                // current ad object exists and still reports itself loaded.
                mAdsIsLoaded = true;
                if (mAdsListener != null
                    && mRewardedVideoAd != null
                    && mRewardedVideoAd.isAdLoaded()) {
                  mAdsListener.onLoaded(mAdsData);
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onAdLoaded", e);
              }
            }

            @Override
            public void onError(Ad ad, AdError error) {
              try {
                mAdsIsLoaded = false;
                if (mAdsListener != null && error != null) {
                  // 1001 is the Audience Network no-fill error code
                  if (error.getErrorCode() == 1001) {
                    mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                  } else {
                    mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                  }
                  Dorrivo.e(TAG, "onError: " + error.getErrorMessage());
                }
                // The failed ad is released even when no listener is attached.
                if (ad != null) {
                  ad.destroy();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onError", e);
              }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
              try {
                if (mAdsListener != null) {
                  mAdsListener.onImpression();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onLoggingImpression", e);
              }
            }

            @Override
            public void onRewardedVideoClosed() {
              try {
                if (mAdsListener != null) {
                  mAdsListener.onClosed();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onRewardedVideoClosed", e);
              }
            }

            @Override
            public void onRewardedVideoCompleted() {
              try {
                // Only completion of the video triggers onRewarded; closing early reaches
                // onRewardedVideoClosed alone.
                if (mAdsListener != null) {
                  mAdsListener.onRewarded();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onRewardedVideoCompleted", e);
              }
            }
          };

      // Each load builds a fresh ad bound to the current placement.
      mRewardedVideoAd = new RewardedVideoAd(mAdsContext, mAdsData.placementId);
      RewardedVideoAd.RewardedVideoAdLoadConfigBuilder buildLoadAdConfig =
          mRewardedVideoAd.buildLoadAdConfig();

      // An empty payload loads without a bid, the same as null.
      if (mAdsData.bidPayload != null && mAdsData.bidPayload.length() != 0) {
        buildLoadAdConfig.withBid(mAdsData.bidPayload);
      }

      buildLoadAdConfig.withAdListener(mListener);

      // Loading is asynchronous, and the outcome arrives through mListener.
      mRewardedVideoAd.loadAd(buildLoadAdConfig.build());

    } catch (Exception e) {
      Dorrivo.e(TAG, "loadAdsPartner", e);
    }
  }

  @Override
  public void pauseAdsPartner() {
    try {
      // Pause and resume only log and change no state.
      Dorrivo.d(TAG, "pauseAdsPartner");
    } catch (Exception e) {
      Dorrivo.e(TAG, "showAdsPartner", e);
    }
  }

  @Override
  public void resumeAdsPartner() {
    try {
      Dorrivo.d(TAG, "resumeAdsPartner");
    } catch (Exception e) {
      Dorrivo.e(TAG, "resumeAdsPartner", e);
    }
  }

  @Override
  public void showAdsPartner() {
    try {
      // The cached flag is cleared before showing, so a shown or unavailable ad is no longer
      // reported as loaded from the cache.
      mAdsIsLoaded = false;
      if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
        mRewardedVideoAd.show();
      } else {
        // When the SDK ad is missing or not loaded, the caller is told through onFailed instead of
        // a show attempt being made.
        if (mAdsListener != null) {
          mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "showAdsPartner", e);
    }
  }
}
