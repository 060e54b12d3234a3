/*
 * Loads and shows a Criteo interstitial for one AdsData2 entry and passes Criteo callbacks on to
 * the inherited mAdsListener. loadAdsPartner splits the placement id into a publisher id and an ad
 * unit id, initialises the Criteo SDK with that unit, builds a CriteoInterstitial on the current
 * activity and attaches the callback listeners. With no bid floor configured it loads straight
 * away. Otherwise it fetches a bid and loads with the bid's token only when the bid meets the
 * floor. The receive callback sets the shared mAdsIsLoaded flag, and showAdsPartner displays only
 * once the SDK reports the ad as loaded, so loadAdsPartner must run first.
 */
package com.dorrivo.ads.partner.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerInterstitialAbstract;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.ErrorType;
import com.dorrivo.util.DimensionUtils;
import com.criteo.publisher.BidResponse;
import com.criteo.publisher.BidToken;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdDisplayListener;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class ZAdsCriteoGraphicInterstitial extends ZAdsPartnerInterstitialAbstract {
    private static final String TAG = "ZAdsCriteoGraphicInterstitial";
    private AdsData2 mAdsData = null;
    private CriteoInterstitial mAdsInterstitial = null;
    private InterstitialAdUnit mInterstitialAdUnit = null;
    /**
     * Last bid price in cents from the bidding path; it keeps its value across loads and is
     * reported through onAdNetworkBib only when nonzero.
     */
    private int mBidPriceInCent = 0;

    /**
     * Only stores the context and ad data; no SDK work happens until loadAdsPartner.
     */
    public ZAdsCriteoGraphicInterstitial(Context context, AdsData2 adsData) {
        try {
            mAdsContext = context;
            mAdsData = adsData;
        } catch (Exception ex) {
            Dorrivo.e(TAG, TAG, ex);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void loadAdsPartner() {
        try {
            // Fetched up front but only checked after Criteo.init, so a missing activity still
            // leaves the SDK initialised before the load fails with a render error.
            Activity activity = DimensionUtils.getCurrentActivity();

            // Labelled block: break failed leaves the if, and control falls through to the no-fill
            // report after it, the same path a missing or empty placement id takes.
            failed:
            if (mAdsData != null && mAdsData.placementId != null && mAdsData.placementId.length() != 0) {
                // Placement id has the form "<criteo publisher id>/<ad unit id>"
                String[] split = mAdsData.placementId.split("/");
                // For example "123/abc" gives two parts and continues, while "123", "123/" (split
                // drops trailing empty strings) or "1/2/3" ends as a no-fill failure, or returns
                // silently if no listener is set.
                if (split.length != 2) {
                    if (mAdsListener == null) {
                        return;
                    } else {
                        break failed;
                    }
                }

                String appId = split[0];
                String unitId = split[1];

                // Only reachable with exactly two parts, so an empty side such as "/abc" (split
                // keeps the leading empty string) is reported as a render error rather than no
                // fill.
                if (unitId == null || unitId.length() == 0 || appId == null || appId.length() == 0) {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                    }

                    return;
                }

                // Errors from creating the ad unit or from Criteo.init are logged, and the load
                // carries on rather than failing here.
                try {
                    mInterstitialAdUnit = new InterstitialAdUnit(unitId);
                    List<AdUnit> adUnits = new ArrayList<>();
                    adUnits.add(mInterstitialAdUnit);
                    // The shared context is cast to Application for Criteo.init, and the
                    // one-element list registers this ad unit with the SDK.
                    Criteo.init((Application) Dorrivo.SharedContext, appId, adUnits);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "loadAdsPartner", ex);
                }

                if (activity == null)
                {
                    if (mAdsListener != null)
                    {
                        mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }

                mAdsInterstitial = new CriteoInterstitial(activity, mInterstitialAdUnit);
                mAdsInterstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
                    @Override
                    public void onAdClicked() {
                        Dorrivo.d(TAG, "onAdClicked");
                        try {
                            if (mAdsListener != null) {
                                mAdsListener.onClicked();
                            }
                        } catch (Exception ex) {
                            Dorrivo.e(TAG, "onAdClicked", ex);
                        }

                    }

                    @Override
                    public void onAdClosed() {
                        try {
                            Dorrivo.d(TAG, "onAdClosed");
                            if (mAdsListener != null) {
                                mAdsListener.onClosed();
                            }
                        } catch (Exception ex) {
                            Dorrivo.e(TAG, "onAdClosed", ex);
                        }
                    }

                    // Every Criteo receive error maps to a render error; the specific error code
                    // is only logged.
                    @Override
                    public void onAdFailedToReceive(CriteoErrorCode error) {
                        try {
                            Dorrivo.d(TAG, "onAdFailedToReceive " + error);

                            if(mAdsListener != null)
                            {
                                mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
                            }
                        } catch (Exception ex) {
                            Dorrivo.e(TAG, "onAdFailedToReceive", ex);
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {
                        Dorrivo.d(TAG, "onAdLeftApplication");
                    }

                    // Opening the ad is what counts as the impression for this partner.
                    @Override
                    public void onAdOpened() {
                        try {
                            if (mAdsListener != null) {
                                mAdsListener.onImpression();
                            }

                            Dorrivo.d(TAG, "onAdOpened");
                        } catch (Exception ex) {
                            Dorrivo.e(TAG, "onAdOpened", ex);
                        }
                    }

                    // The bid price goes out before onLoaded, as a decimal string of cents, for
                    // example "150" for a 1.50 bid; a zero price is never reported.
                    @Override
                    public void onAdReceived() {
                        try {
                            mAdsIsLoaded = true;

                            if (mAdsListener != null) {
                                if (mBidPriceInCent != 0) {
                                    mAdsListener.onAdNetworkBib("" + mBidPriceInCent);
                                }
                                mAdsListener.onLoaded(mAdsData);
                            }

                            Dorrivo.d(TAG, "onAdLoaded");
                        } catch (Exception ex) {
                            Dorrivo.e(TAG, "onAdLoaded", ex);
                        }
                    }
                });
                // Display callbacks are only logged, so display failures never reach mAdsListener.
                mAdsInterstitial.setCriteoInterstitialAdDisplayListener(new CriteoInterstitialAdDisplayListener()
                {
                    @Override
                    public void onAdFailedToDisplay(CriteoErrorCode error)
                    {
                        Dorrivo.e(TAG, "onAdFailedToDisplay: " + error);
                    }

                    @Override
                    public void onAdReadyToDisplay()
                    {
                        Dorrivo.e(TAG, "onAdReadyToDisplay");
                    }
                });

                // Bidding ads and non bidding ads
                String bidPriceSetting = mAdsData.bidFloor;
                // A missing or blank floor means a plain non-bidding load, whose result arrives
                // through onAdReceived or onAdFailedToReceive.
                if (bidPriceSetting == null || bidPriceSetting.trim().length() == 0) {
                    mAdsInterstitial.loadAd();
                    return;
                }

                // Bidding path: asks the SDK for a bid on the registered unit, and a null response
                // counts as no fill.
                BidResponse bidResponse = Criteo.getInstance().getBidResponse(mInterstitialAdUnit);

                if (bidResponse == null) {
                    if (mAdsListener == null) {
                        return;
                    }

                    mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                    return;
                }

                try {
                    // The price is scaled to cents and truncated by the cast, and the floor is
                    // parsed as whole cents. A 1.234 bid becomes 123, which passes a floor of
                    // "120" and fails one of "150". A floor that is not an integer, such as "1.5",
                    // throws and ends in no fill.
                    mBidPriceInCent = (int) (bidResponse.getPrice() * 100d);
                    int bidPriceToSetInCent = Integer.parseInt(mAdsData.bidFloor);

                    if (mBidPriceInCent < bidPriceToSetInCent) {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                        }
                        return;
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "loadAdsPartner bidding failed", ex);
                    if (mAdsListener == null) {
                        return;
                    }

                    mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                    return;
                }

                // Loading with the bid token serves the bid just checked; without a token there is
                // nothing to load, so the result is no fill.
                BidToken bidToken = bidResponse.getBidToken();
                if (bidToken != null) {
                    mAdsInterstitial.loadAd(bidToken);
                } else {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
                    }
                }
                return;
            } else if (mAdsListener == null) {
                return;
            }

            // Reached when the placement id is missing or empty, or through break failed when the
            // id does not split into two parts.
            mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAdsPartner", ex);
            if (mAdsListener != null) {
                mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
            }
        }
    }

    @Override
    public void showAdsPartner() {
        try {
            if (mAdsInterstitial != null) {
                // Shows only when the SDK confirms a loaded ad; otherwise the call does nothing,
                // and errors are swallowed.
                if(mAdsInterstitial.isAdLoaded())
                    mAdsInterstitial.show();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void destroyAdsPartner() {
        // Only the reference and the loaded flag are cleared, so a later show does nothing until
        // loadAdsPartner builds a new interstitial.
        try {
            if (mAdsInterstitial != null) {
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
