package unnamed;

import com.dorrivo.ads.ZAdsNative;

/**
 * A loaded native ad as the lists and article screens hold it: the ad, its metadata and the
 * cover picked for it.
 */
public class AdItem {
    private ZAdsNative nativeAd;
    private AdInfo adInfo;
    private String coverUrl;

    public ZAdsNative getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(ZAdsNative nativeAd) {
        this.nativeAd = nativeAd;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
