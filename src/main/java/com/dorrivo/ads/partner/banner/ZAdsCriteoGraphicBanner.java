/*
 * Wraps the Criteo publisher SDK as a banner partner view. The constructor only stores the sizes
 * and data and builds a white root layout. loadAdsPartner checks the placement id, initializes the
 * SDK with one fixed-size ad unit and sizes this view. It then creates a CriteoBannerView whose
 * listener relays SDK callbacks to the inherited mAdsListener, and loads it either directly or,
 * when a bid floor is set, with a bid token that must meet the floor. destroyAdsPartner releases
 * the banner and drops references, while pause and resume only log.
 */
package com.dorrivo.ads.partner.banner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdsData2;
import com.dorrivo.util.DimensionUtils;
import com.dorrivo.helper.LayoutSizes;
import com.dorrivo.util.ErrorType;
import com.criteo.publisher.BidResponse;
import com.criteo.publisher.BidToken;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoErrorCode;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;

import java.util.ArrayList;
import java.util.List;

final public class ZAdsCriteoGraphicBanner extends ZAdsPartnerBannerAbstract {

	private static final String TAG = ZAdsCriteoGraphicBanner.class.getSimpleName();

	/**
	 * Container for the banner view; it is cleared and refilled on each load, then attached to
	 * this view.
	 */
	private RelativeLayout mRootLayout = null;
	private ZAdsBannerSize mAdsSize = null;
	private AdsData2 mAdsData = null;
	private CriteoBannerView mAdBanner = null;
	private BannerAdUnit mBannerAdUnit = null;
	/**
	 * Set only in the bidding path of loadAdsPartner; while it stays 0, onAdReceived skips
	 * onAdNetworkBib.
	 */
	private int mBidPriceInCent = 0;

	public ZAdsCriteoGraphicBanner(Context context, ZAdsBannerSize adsSize, int adsWidth, int adsHeight, AdsData2 data) {
		super(context);

		try {
			// Inherited size fields; loadAdsPartner uses them as a fixed layout size only when
			// both are positive.
			this.mAdsWidth = adsWidth;
			this.mAdsHeight = adsHeight;

			this.mAdsSize = adsSize;
			this.mAdsData = data;

			this.mRootLayout = new RelativeLayout(context);
			this.mRootLayout.setLayoutParams(
					new RelativeLayout.LayoutParams(
							LayoutSizes.MATCH_PARENT,
							LayoutSizes.MATCH_PARENT)
			);

			this.mRootLayout.setBackgroundColor(Color.WHITE);

		} catch (Exception e) {
			// Failures here are only logged, so later calls must tolerate a null root layout or
			// data.
			Dorrivo.e(TAG, "ZAdsCriteoGraphicBanner", e);
		}
	}

	@Override
	public void destroyAdsPartner() {

		try {
			// The banner is destroyed before its reference is dropped, and the listener is cleared
			// so later SDK callbacks, which all null-check it, report nothing.
			this.mAdBanner.destroy();

			this.mAdBanner = null;
			this.mBannerAdUnit = null;
			this.mAdsData = null;
			this.mAdsListener = null;

		} catch (Exception e) {
			Dorrivo.d(TAG, "destroyAdsPartner", e);
		}
	}

	@Override
	public void loadAdsPartner() {
		try {
			// The activity is fetched here but checked only after SDK init, so init runs even when
			// no activity is available.
			Activity activity = DimensionUtils.getCurrentActivity();

			if (this.mAdsData == null || this.mAdsData.placementId == null || this.mAdsData.placementId.length() == 0) {
				if (this.mAdsListener != null) {
					this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
				}

				return;
			}

			// Partner id has the form "<publisher id>/<ad unit id>"
			String[] adUnits =  this.mAdsData.placementId.split("/");
			// For example "123/abc" gives two parts and passes, while "123" or "a/b/c" fails as no
			// fill; split drops trailing empties, so "123/" also fails.
			if (adUnits.length != 2) {
				if (this.mAdsListener != null) {
					this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
				}

				return;
			}

			String appId = adUnits[0];
			String criteoAdsId = adUnits[1];
			// split never yields null elements, so this effectively rejects whitespace-only parts.
			if (criteoAdsId == null || criteoAdsId.trim().length() == 0 || appId == null || appId.trim().length() == 0) {
				if (this.mAdsListener != null) {
					this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
				}

				return;
			}

			try {
				// The ad unit is always requested at 300x250, whatever mAdsSize or the given width
				// and height are.
				this.mBannerAdUnit = new BannerAdUnit(criteoAdsId, new AdSize(300, 250));
				List<AdUnit> adUnitList = new ArrayList<AdUnit>();
				adUnitList.add(this.mBannerAdUnit);

				Criteo.init((Application)Dorrivo.SharedContext, appId, adUnitList);
			} catch (Exception e) {
				Dorrivo.e(TAG, e.toString());
			}

			if (activity == null) {
				if (this.mAdsListener != null) {
					this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_RENDER_ERROR);
				}

				return;
			}

			RelativeLayout.LayoutParams lpBanner = new RelativeLayout.LayoutParams(
					LayoutSizes.MATCH_PARENT,
					LayoutSizes.MATCH_PARENT);

			// For example, 320 and 50 give a centered 320x50 view, while a zero or negative side
			// makes it fill the parent.
			if (this.mAdsWidth > 0 && this.mAdsHeight > 0) {
				lpBanner = new RelativeLayout.LayoutParams(this.mAdsWidth, this.mAdsHeight);
			}

			lpBanner.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.setLayoutParams(lpBanner);

			this.mAdBanner = new CriteoBannerView(activity, this.mBannerAdUnit);
			this.mAdBanner.setCriteoBannerAdListener(new CriteoBannerAdListener() {
				@Override
				public void onAdReceived(View view) {
					try {
						// The loaded flag is set before listeners run, then the order is bid
						// report, loaded, impression.
						mAdsIsLoaded = true;

						if (mAdsListener != null) {
							if (mBidPriceInCent != 0) {
								mAdsListener.onAdNetworkBib("" + mBidPriceInCent);
							}

							mAdsListener.onLoaded(mAdsData);
							mAdsListener.onImpression();
						}
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdReceived", e);
					}
				}

				@Override
				public void onAdFailedToReceive(CriteoErrorCode criteoErrorCode) {

					try {
						// The network, internal and invalid-request codes fall through the empty
						// cases into one block that reports a render error; no fill reports no
						// fill, and any other code is ignored.
						switch (criteoErrorCode) {
							case ERROR_CODE_NETWORK_ERROR: {}
							case ERROR_CODE_INTERNAL_ERROR: {}
							case ERROR_CODE_INVALID_REQUEST: {
									if (mAdsListener != null) {
										mAdsListener.onFailed(mAdsData, ErrorType.AD_RENDER_ERROR);
									}

									Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.placementId);
								}

								break;

							case ERROR_CODE_NO_FILL: {
									if (mAdsListener != null) {
										mAdsListener.onFailed(mAdsData, ErrorType.AD_NO_FILL_ERROR);
									}
								}

								break;
						}

					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdFailedToReceive", e);
					}
				}

				@Override
				public void onAdOpened() {
					try {
						Dorrivo.d(TAG, "onAdOpened");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdOpened", e);
					}
				}

				@Override
				public void onAdClosed() {
					try {
						Dorrivo.d(TAG, "onAdClosed");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdClosed", e);
					}
				}

				@Override
				public void onAdLeftApplication() {
					try {
						Dorrivo.d(TAG, "onAdLeftApplication");
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdLeftApplication", e);
					}
				}

				@Override
				public void onAdClicked() {
					try {
						if (mAdsListener != null) {
							mAdsListener.onClicked();
						}
					} catch (Exception e) {
						Dorrivo.e(TAG, "onAdClicked", e);
					}
				}
			});

			RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
						LayoutSizes.MATCH_PARENT,
						LayoutSizes.WRAP_CONTENT);

			lpContent.addRule(RelativeLayout.CENTER_IN_PARENT);

			this.mAdBanner.setLayoutParams(lpContent);

			// A non-empty floor switches to bidding, where a bid must exist and clear the floor
			// before loading.
			String bidPrice = this.mAdsData.bidFloor;
			if (bidPrice != null && bidPrice.trim().length() != 0) {

				BidResponse bidResponse = Criteo.getInstance().getBidResponse(this.mBannerAdUnit);

				if (bidResponse == null) {
					if (this.mAdsListener != null) {
						this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
					}

					return;
				}

				try {
					// For example, a price of 1.2345 gives 123.45, which truncates to 123 cents;
					// floor "120" passes and "150" fails. A floor that is not an integer, such as
					// "1.5", throws and is reported as no fill.
					double bidInCents = bidResponse.getPrice() * 100.0;
					this.mBidPriceInCent = (int) bidInCents;
					int bidMin = Integer.parseInt(this.mAdsData.bidFloor);
					if (this.mBidPriceInCent < bidMin) {
						if (this.mAdsListener != null) {
							this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
						}

						return;
					}
				} catch(Exception e) {
					Dorrivo.e(TAG, "loadAdsPartner bidding failed", e);
					if (this.mAdsListener != null) {
						this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
					}

					return;
				}

				BidToken bidToken = bidResponse.getBidToken();

				if (bidToken == null) {
					if (this.mAdsListener != null) {
						this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
					}

					return;
				}

				// Loading with the token renders the bid that was just checked against the floor.
				this.mAdBanner.loadAd(bidToken);

			} else {
				this.mAdBanner.loadAd();
			}

			// Clearing old children keeps only the newly built banner inside the root layout.
			if (this.mRootLayout.getChildCount() != 0) {
				this.mRootLayout.removeAllViews();
			}

			this.mRootLayout.addView(this.mAdBanner, lpContent);
			this.addView(this.mRootLayout);

		} catch (Exception e) {
			// Any unexpected error during loading is reported to the listener as no fill.
			Dorrivo.d(TAG, "loadAdsPartner", e);
			if (this.mAdsListener != null) {
				this.mAdsListener.onFailed(this.mAdsData, ErrorType.AD_NO_FILL_ERROR);
			}
		}
	}

	/**
	 * The SDK view is not paused or resumed here; both methods only log.
	 */
	@Override
	public void pauseAdsPartner() {

		try {
			Dorrivo.d(TAG, "pauseAdsPartner");
		} catch (Exception e) {
			Dorrivo.d(TAG, "pauseAdsPartner", e);
		}
	}

	@Override
	public void resumeAdsPartner() {

		try {
			Dorrivo.d(TAG, "resumeAdsPartner");
		} catch (Exception e) {
			Dorrivo.d(TAG, "resumeAdsPartner", e);
		}
	}
}
