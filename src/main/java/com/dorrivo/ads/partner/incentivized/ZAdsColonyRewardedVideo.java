/*
 * Wraps the AdColony SDK's rewarded interstitial as a partner ad. loadAdsPartner splits the
 * placement id into an app id and a zone id, configures the SDK, registers a reward listener and
 * an interstitial listener, and requests an ad for the zone. The interstitial listener stores the
 * filled ad and sets the inherited mAdsIsLoaded flag. isAdsPartnerLoaded refreshes that flag from
 * the ad's expiry, and showAdsPartner clears it before playing. Every SDK event (open, click,
 * close, reward, no fill, fill) goes to the inherited mAdsListener, and each callback first checks
 * that the listener is not null.
 */
package com.dorrivo.ads.partner.incentivized;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerViewListener;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.DimensionUtils;
import com.dorrivo.util.ErrorType;

public class ZAdsColonyRewardedVideo extends ZAdsPartnerInterstitialAbstract {
  private static final String TAG = ZAdsColonyRewardedVideo.class.getSimpleName();

  /**
   * Holds the request data: placementId supplies "<appId>/<zoneId>", and latitude and longitude
   * feed the user location; destroyAdsPartner sets it to null.
   */
  private AdsData2 mAdsData = null;
  /**
   * Assigned only in onRequestFilled; showAdsPartner and isAdsPartnerLoaded read it.
   */
  private AdColonyInterstitial mRewardedVideoAd = null;

  /**
   * Both listeners are rebuilt on every loadAdsPartner call and capture this instance, so their
   * callbacks update this object's fields.
   */
  private AdColonyRewardListener mRewardListener = null;
  private AdColonyInterstitialListener mAdListener = null;

  public ZAdsColonyRewardedVideo(Context mAdsContext, AdsData2 mAdsData) {
    super();
    try {
      this.mAdsContext = mAdsContext;
      this.mAdsData = mAdsData;
    } catch (Exception e) {
      Dorrivo.e(TAG, "ZAdsColonyRewardedVideo", e);
    }
  }

  /** Huỷ quảng cáo. Huỷ các biến dùng trong quảng cáo. */
  @Override
  public void destroyAdsPartner() {
    try {
      mAdsData = null;
      mAdsListener = null;

      mAdsIsLoaded = false;
      mRewardedVideoAd.destroy();
      mRewardedVideoAd = null;
    } catch (Exception e) {
      Dorrivo.e(TAG, "destroyAdsPartner", e);
    }
  }

  @Override
  public boolean isAdsPartnerLoaded() {
    try {
      if (mRewardedVideoAd != null) {
        mAdsIsLoaded = !mRewardedVideoAd.isExpired();
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "isAdsPartnerLoaded", e);
    }
    return mAdsIsLoaded;
  }

  @Override
  public void loadAdsPartner() {
    try {
      // A null, empty or blank id such as "  " fails at once with AD_RENDER_ERROR, before any SDK
      // call.
      if (mAdsData.placementId == null || mAdsData.placementId.trim().length() == 0) {
        if (mAdsListener != null) {
          mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
        }
        return;
      }

      // Expected format: "<appId>/<zoneId>"
      String[] mAdsId = mAdsData.placementId.split("/");
      // Example: "app1/zoneA" gives ["app1", "zoneA"] and continues; "app1" (length 1) and "a/b/c"
      // (length 3) fail, and so does "app1/", because split drops trailing empty strings.
      if (mAdsId == null || mAdsId.length != 2) {
        if (mAdsListener != null) {
          mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
        }
        return;
      }

      Activity activity = DimensionUtils.getCurrentActivity();
      AdColonyAppOptions appOptions = new AdColonyAppOptions();
      appOptions.setRequestedAdOrientation(0);
      // The second part of the id is the zone passed here and also the zone requested at the end
      // of this method.
      AdColony.configure(activity, appOptions, mAdsId[0], mAdsId[1]);

      mRewardListener =
          new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
              try {
                // Only successful rewards reach the listener; a reward whose success() is false is
                // dropped.
                if (mAdsListener != null && adColonyReward != null && adColonyReward.success()) {
                  mAdsListener.onRewarded();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onReward", e);
              }
            }
          };

      mAdListener =
          new AdColonyInterstitialListener() {

            @Override
            public void onOpened(AdColonyInterstitial ad) {
              super.onOpened(ad);
              try {
                if (mAdsListener != null) {
                  mAdsListener.onImpression();
                }
              } catch (Exception e) {
              }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
              super.onClosed(ad);
              try {
                if (mAdsListener != null) {
                  mAdsListener.onClosed();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onClosed", e);
              }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
              super.onClicked(ad);
              try {
                if (mAdsListener != null) {
                  mAdsListener.onClicked();
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onAdClicked", e);
              }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
              super.onRequestNotFilled(zone);
              try {
                // A no-fill clears the flag, so isAdsPartnerLoaded reports false until a later
                // fill stores an ad.
                mAdsIsLoaded = false;
                if (mAdsListener != null) {
                  mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                }
                Dorrivo.e(TAG, "onError: onRequestNotFilled ZoneId: " + zone.getZoneID());
              } catch (Exception e) {
              }
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
              try {
                mAdsIsLoaded = true;
                // The ad is stored before onLoaded fires, so a listener that calls showAdsPartner
                // from onLoaded finds it ready.
                mRewardedVideoAd = ad;
                if (mAdsListener != null && mRewardedVideoAd != null) {
                  mAdsListener.onLoaded(mAdsData);
                }
              } catch (Exception e) {
                Dorrivo.e(TAG, "onAdLoaded", e);
              }
            }
          };

      AdColony.setRewardListener(mRewardListener);
      AdColonyAdOptions adColonyAdOptions = new AdColonyAdOptions();
      // Both the confirmation dialog before the video and the results dialog after it are turned
      // off.
      adColonyAdOptions.enableConfirmationDialog(false);
      adColonyAdOptions.enableResultsDialog(false);

      // Set user's geolocation

      AdColonyUserMetadata adColonyUserMetadata = new AdColonyUserMetadata();
      // A coordinate of exactly 0 counts as unset, so latitude 0 with longitude 30 sends no
      // location at all.
      if (mAdsData != null && mAdsData.latitude != 0 && mAdsData.longitude != 0) {
        Location userGeolocation = new Location("vi");
        userGeolocation.setLatitude(mAdsData.latitude);
        userGeolocation.setLongitude(mAdsData.longitude);
        adColonyUserMetadata.setUserLocation(userGeolocation);
      }
      adColonyAdOptions.setUserMetadata(adColonyUserMetadata);

      // The outcome arrives later through mAdListener, as onRequestFilled or onRequestNotFilled;
      // this call does not set the loaded flag.
      AdColony.requestInterstitial(mAdsId[1], mAdListener, adColonyAdOptions);
    } catch (Exception e) {
      Dorrivo.e(TAG, "loadAdsPartner", e);
    }
  }

  @Override
  public void pauseAdsPartner() {
    // Only logs; this ad keeps no pause or resume state.
    try {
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
      // The flag is cleared whether or not the ad plays; a missing or expired ad is reported as
      // AD_RENDER_ERROR instead of being shown.
      mAdsIsLoaded = false;
      if (mRewardedVideoAd != null && !mRewardedVideoAd.isExpired()) {
        mRewardedVideoAd.show();
      } else {
        // A local copy lets the null check and the call use the same reference.
        ZAdsPartnerViewListener listener = mAdsListener;
        if (listener != null) {
          listener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
        }
      }
    } catch (Exception e) {
      Dorrivo.e(TAG, "showAdsPartner", e);
    }
  }
}
