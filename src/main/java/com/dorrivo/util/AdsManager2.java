/*
 * Loads ads from the server on a background thread, keeps them in per-zone queues and hands them
 * out one at a time to show listeners. requestAds checks the SDK state, builds the query with
 * buildRequestUrl, fetches it with httpGet, turns the reply into models with parseAds and appends
 * them under the zone and load tag key. scheduleAds later takes the oldest ad of that key and
 * picks the callback by ad and listener type. The queues are shared between request threads and
 * callers, so every access locks them, and the track methods send pings through UrlPinger.
 */
package com.dorrivo.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.BannerShowListener;
import com.dorrivo.listener.InterstitialShowListener;
import com.dorrivo.listener.NativeShowListener;
import com.dorrivo.listener.VideoShowListener;
import com.dorrivo.listener.VideoSuiteShowListener;
import com.dorrivo.model.AdsData;
import com.dorrivo.model.AdsData2;
import com.dorrivo.model.VideoSuiteAd;
import com.dorrivo.model.ads.BannerAd;
import com.dorrivo.model.ads.InterstitialAd2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.UrlPinger;

/**
 * Talks to the ad server: requests ads of a zone (AdConfig.apiUrl), keeps them until a slot
 * schedules one, and sends the tracking hits (the ad's own URLs and the SDK's events to
 * AdConfig.trackingUrl).
 * <p>
 * Error codes given to AdLoadListener: -5 the SDK is still reading its config, -1 it could not,
 * -2 the server could not be reached, -3 its answer was not understood, -4 no ad.
 */
public final class AdsManager2 {
    private static final String TAG = "AdsManager2";
    /**
     * Created on the first getInstance; the synchronized getter keeps it to one instance.
     */
    private static AdsManager2 sInstance;

    /**
     * Queues of ads not yet shown, keyed by key(zone, loadTag), oldest first.
     */
    private final Map<String, LinkedList<Object>> mInventory = new HashMap<String, LinkedList<Object>>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AdsManager2 getInstance() {
        if (sInstance == null) {
            sInstance = new AdsManager2();
        }
        return sInstance;
    }

    /**
     * Zone "z1" with load tag "a" gives "z1#a", with a null or empty tag just "z1"; hasInventory
     * relies on this "#" form.
     */
    private static String key(String zoneId, String loadTag) {
        return loadTag == null || loadTag.length() == 0 ? zoneId : zoneId + "#" + loadTag;
    }

    /**
     * Asks the server for up to count ads of a zone and keeps them for scheduleAds.
     */
    public void requestAds(final int count, final String type, final String format, final String zoneId,
                           final String loadTag, final JSONObject setting, final Bundle targeting,
                           final AdLoadListener listener) {
        // Failures before any network work still reach the listener through post on the main
        // thread: -5 while initializing, -1 for any other state that is not ready.
        int state = Dorrivo.getState();
        if (state != Dorrivo.STATE_READY) {
            post(listener, state == Dorrivo.STATE_INITIALIZING ? -5 : -1);
            return;
        }
        if (AdConfig.adsBlocked) {
            // Blocked ads are reported as if the server had none.
            post(listener, -4);
            return;
        }
        // The HTTP call runs on its own thread; only the listener callback returns to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    String body = httpGet(buildRequestUrl(count, type, format, zoneId, setting, targeting));
                    // A reply that is not JSON throws a JSONException and lands in the general
                    // catch as -3; an unreachable host, a timeout or a non-2xx status throws
                    // IOException from httpGet and gives -2.
                    List<Object> ads = parseAds(type, zoneId, new JSONObject(body));
                    synchronized (mInventory) {
                        LinkedList<Object> list = mInventory.get(key(zoneId, loadTag));
                        if (list == null) {
                            list = new LinkedList<Object>();
                            mInventory.put(key(zoneId, loadTag), list);
                        }
                        // New ads go behind any still kept under the same key, so repeated
                        // requests add up and scheduleAds takes them in arrival order.
                        list.addAll(ads);
                    }
                    // A reply that parses to no ads gives -4 although nothing failed.
                    code = ads.isEmpty() ? -4 : 0;
                } catch (java.io.IOException e) {
                    Dorrivo.e(TAG, "requestAds", e);
                    code = -2;
                } catch (Exception e) {
                    Dorrivo.e(TAG, "requestAds", e);
                    code = -3;
                }
                post(listener, code);
            }
        }, "dorrivo-request").start();
    }

    /**
     * Code 0 becomes onAdsLoadFinished and any other code onAdsLoadFailed(code); a null listener
     * is skipped.
     */
    private void post(final AdLoadListener listener, final int code) {
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onAdsLoadFinished();
                } else {
                    listener.onAdsLoadFailed(code);
                }
            }
        });
    }

    public static String buildRequestUrl(int count, String type, String format, String zoneId,
                                         JSONObject setting, Bundle targeting) {
        StringBuilder url = new StringBuilder(AdConfig.apiUrl);
        // The separator depends on whether the base URL already carries a query.
        url.append(AdConfig.apiUrl.contains("?") ? '&' : '?');
        url.append("zone=").append(encode(zoneId));
        url.append("&type=").append(encode(type));
        if (format != null) {
            url.append("&format=").append(encode(format));
        }
        // For zone "z 1", type "banner", no format and count 3, the query starts
        // "zone=z+1&type=banner&count=3&did=" followed by the encoded device id.
        url.append("&count=").append(count);
        url.append("&did=").append(encode(Dorrivo.getDeviceId(Dorrivo.SharedContext)));
        if (setting != null) {
            url.append("&setting=").append(encode(setting.toString()));
        }
        if (targeting != null) {
            // Each targeting entry with a non-null value becomes t_<key>=<value>, both encoded;
            // values go through String.valueOf, so numbers and booleans become text.
            for (String k : targeting.keySet()) {
                Object v = targeting.get(k);
                if (v != null) {
                    url.append("&t_").append(encode(k)).append('=').append(encode(String.valueOf(v)));
                }
            }
        }
        if (AdConfig.extraParams != null && AdConfig.extraParams.length() != 0) {
            // extraParams is appended as given, without encoding, so it has to be a ready query
            // fragment.
            url.append('&').append(AdConfig.extraParams);
        }
        return url.toString();
    }

    /**
     * The server answers {"ads": [...]} ("video_suite": {"suite": {"pre", "mid", "post"}}). An ad
     * with a partner other than "dorrivo" that has a placementId is a partner slot (AdsData2).
     */
    public static List<Object> parseAds(String type, String zoneId, JSONObject body) {
        List<Object> ads = new ArrayList<Object>();
        // A suite reply yields at most one VideoSuiteAd, and only when some position has an ad;
        // the "ads" array is not read for this type.
        if ("video_suite".equals(type)) {
            JSONObject suite = body.optJSONObject("suite");
            if (suite != null) {
                VideoSuiteAd ad = new VideoSuiteAd(suite, zoneId);
                if (!ad.preRollAds.isEmpty() || !ad.midRollAds.isEmpty() || !ad.postRollAds.isEmpty()) {
                    ads.add(ad);
                }
            }
            return ads;
        }
        JSONArray array = body.optJSONArray("ads");
        if (array == null) {
            return ads;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String partner = item.optString("partner", "dorrivo");
            // A missing partner counts as "dorrivo"; an item with another partner but no
            // placementId key still becomes an SDK model by type, so an "ima" item becomes an
            // AdsData whose partner scheduleAds reads later.
            if (!"dorrivo".equals(partner) && item.has("placementId")) {
                ads.add(new AdsData2(item, zoneId));
            } else if ("banner".equals(type)) {
                ads.add(new BannerAd(item, zoneId));
            } else if ("interstitial".equals(type)) {
                ads.add(new InterstitialAd2(item, zoneId));
            } else {
                // Any other type gives a plain AdsData.
                ads.add(new AdsData(item, zoneId));
            }
        }
        return ads;
    }

    /**
     * Hands the next kept ad of the zone to the slot's show listener (on the calling thread), or
     * tells it there is none.
     */
    public void scheduleAds(String zoneId, String loadTag, String contentId, Object listener) {
        Object ad;
        synchronized (mInventory) {
            LinkedList<Object> list = mInventory.get(key(zoneId, loadTag));
            // The oldest ad is taken under the lock and leaves the queue here, before the listener
            // type is checked; the callbacks then run outside the lock.
            ad = list == null || list.isEmpty() ? null : list.removeFirst();
        }
        // The first matching listener type decides the callback.
        if (listener instanceof VideoSuiteShowListener) {
            VideoSuiteShowListener l = (VideoSuiteShowListener) listener;
            if (ad instanceof VideoSuiteAd) l.onVideoSuiteAdsShow((VideoSuiteAd) ad);
            else l.onEmptyAdsToShow();
        } else if (listener instanceof VideoShowListener) {
            VideoShowListener l = (VideoShowListener) listener;
            // Video ads go by partner: "facebook" and "ima" have their own callbacks, and any
            // other value, null included, is shown as the SDK's own.
            if (!(ad instanceof AdsData)) {
                l.onEmptyAdsToShow();
            } else if ("facebook".equals(((AdsData) ad).partner)) {
                l.onFacebookVideoShow((AdsData) ad);
            } else if ("ima".equals(((AdsData) ad).partner)) {
                l.onIMAVideoShow((AdsData) ad);
            } else {
                l.onDorrivoVideoShow((AdsData) ad);
            }
        } else if (listener instanceof BannerShowListener) {
            BannerShowListener l = (BannerShowListener) listener;
            // InterstitialAd2 extends BannerAd, so an interstitial kept under a banner zone still
            // reaches onDorrivoBannerShow.
            if (ad instanceof BannerAd) l.onDorrivoBannerShow((BannerAd) ad);
            else if (ad instanceof AdsData2) l.onNetworkBannerShow((AdsData2) ad);
            else l.onEmptyAdsToShow();
        } else if (listener instanceof InterstitialShowListener) {
            InterstitialShowListener l = (InterstitialShowListener) listener;
            if (ad instanceof InterstitialAd2) l.onDorrivoInterstitialShow((InterstitialAd2) ad);
            else if (ad instanceof AdsData2) l.onNetworkInterstitialShow((AdsData2) ad);
            else l.onEmptyAdsToShow();
        } else if (listener instanceof NativeShowListener) {
            NativeShowListener l = (NativeShowListener) listener;
            // Any AdsData subclass is accepted here, and partner slots go to onGoogleNativeShow.
            if (ad instanceof AdsData) l.onDorrivoNativeShow((AdsData) ad);
            else if (ad instanceof AdsData2) l.onGoogleNativeShow((AdsData2) ad);
            else l.onEmptyAdsToShow();
        }
    }

    /**
     * Whether an ad of the zone is kept and not yet shown.
     */
    public boolean hasInventory(String zoneId) {
        synchronized (mInventory) {
            // The plain zone key is checked first, then every tagged key: zone "z1" also finds ads
            // kept under "z1#a".
            LinkedList<Object> list = mInventory.get(zoneId);
            if (list != null && !list.isEmpty()) {
                return true;
            }
            for (Map.Entry<String, LinkedList<Object>> entry : mInventory.entrySet()) {
                if (entry.getKey() != null && entry.getKey().startsWith(zoneId + "#")
                        && !entry.getValue().isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    /** An ad was handed to a slot that will show it (the server counts it as seen). */
    public void trackRequest(int kind, AdsData data, String contentId) {
        // A null ad sends the event without zone or ad id.
        sendEvent("request", data == null ? null : data.zoneId, data == null ? null : data.id, contentId, "kind=" + kind);
    }

    /** A slot of the zone was on screen; filled tells whether it had an ad. */
    public void notifyInventory(String zoneId, boolean filled) {
        sendEvent("inventory", zoneId, null, null, "filled=" + (filled ? 1 : 0));
    }

    /**
     * The user tapped the ad: the click is counted and, when url is given (the app did not handle
     * the tap itself), the landing page is opened.
     */
    public void trackClick(AdsData data, String url, String contentId) {
        // The click is counted even without a URL; the URL is encoded here because sendEvent
        // appends extra as given.
        sendEvent("click", data == null ? null : data.zoneId, data == null ? null : data.id, contentId,
                url == null ? null : "url=" + encode(url));
        if (url != null && url.length() != 0 && Dorrivo.SharedContext != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required when an activity is started from a context that is not an
                // activity; a URL no app can open is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Dorrivo.SharedContext.startActivity(intent);
            } catch (Exception e) {
                Dorrivo.e(TAG, "trackClick", e);
            }
        }
    }

    /** Pings the ad's VAST error URLs with the error code put in. */
    public void trackError(String errorCode, List<String> errorUrls) {
        if (errorUrls == null) {
            return;
        }
        for (String url : errorUrls) {
            if (url != null) {
                // A null error code fills the macro with an empty string.
                UrlPinger.ping(url.replace("[ERRORCODE]", errorCode == null ? "" : errorCode));
            }
        }
    }

    /** Pings the ad's own tracking URLs (impressions, quartiles, clicks), macros filled in. */
    public void sendTracking(List<String> urls, String contentId) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url != null && url.length() != 0) {
                UrlPinger.ping(buildTrackingUrl(url, contentId));
            }
        }
    }

    /**
     * Puts the device id, the content id and a cache buster into a tracking URL's macros.
     */
    public static String buildTrackingUrl(String url, String contentId) {
        String deviceId = Dorrivo.getDeviceId(Dorrivo.SharedContext);
        // With content "c1", "cid=__Z_CONTENTID__&cb=[CACHEBUSTING]" becomes "cid=c1&cb=" followed
        // by the current milliseconds; __Z_AAID__ is always emptied, and the two time macros read
        // the clock separately.
        return url.replace("__Z_ANDROIDID__", encode(deviceId == null ? "" : deviceId))
                .replace("__Z_AAID__", "")
                .replace("__Z_CONTENTID__", encode(contentId == null ? "" : contentId))
                .replace("[CACHEBUSTING]", String.valueOf(System.currentTimeMillis()))
                .replace("[TIMESTAMP]", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * The SDK's own event hit on AdConfig.trackingUrl, sent while the server's config enables
     * tracking.
     */
    private void sendEvent(String event, String zoneId, String adId, String contentId, String extra) {
        // Nothing is sent unless the server config enables tracking and names a tracking URL.
        if (!AdConfig.trackingEnabled || AdConfig.trackingUrl == null || AdConfig.trackingUrl.length() == 0) {
            return;
        }
        StringBuilder url = new StringBuilder(AdConfig.trackingUrl);
        // A click on ad 7 of zone z1 builds "event=click&zone=z1&ad=7", then the extra part and
        // "&did="; parameters with null values are left out.
        url.append(AdConfig.trackingUrl.contains("?") ? '&' : '?').append("event=").append(event);
        if (zoneId != null) url.append("&zone=").append(encode(zoneId));
        if (adId != null) url.append("&ad=").append(encode(adId));
        if (contentId != null) url.append("&cid=").append(encode(contentId));
        if (extra != null) url.append('&').append(extra);
        String deviceId = Dorrivo.getDeviceId(Dorrivo.SharedContext);
        url.append("&did=").append(encode(deviceId == null ? "" : deviceId));
        UrlPinger.ping(url.toString());
    }

    public static String encode(String value) {
        try {
            // Null is sent as empty; if UTF-8 were rejected the value would be dropped, not sent
            // raw.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String httpGet(String url) throws java.io.IOException {
        // The configured ad load timeout serves for both connecting and reading.
        return httpGet(url, AdConfig.adLoadTimeoutMs);
    }

    public static String httpGet(String url, Long timeoutMs) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The Long timeout is narrowed to int milliseconds.
        connection.setConnectTimeout(timeoutMs.intValue());
        connection.setReadTimeout(timeoutMs.intValue());
        try {
            // Any status outside 200-299 becomes an IOException naming the status and URL, which
            // requestAds reports as -2.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads to the end of the stream in 8 KB chunks and decodes the whole body as UTF-8.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // The connection is closed both on success and on failure.
            connection.disconnect();
        }
    }
}
