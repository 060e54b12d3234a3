/*
 * Holds the SDK's process-wide state: the application context, the init state, the partner set and
 * the cached device id. initSdk fills in missing server URLs from string resources and registers a
 * lifecycle follower once, so DimensionUtils knows the resumed activity. It then fetches the
 * config on a named background thread. applyConfig replaces the partner set and overrides the
 * switches before the state becomes READY; any exception sets FAILED instead. isSupport reads the
 * partner set under the same monitor that applyConfig writes under, and the log helpers forward to
 * Logger.
 */
package com.dorrivo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdsManager2;
import com.dorrivo.util.DimensionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import unnamed.Logger;

/**
 * The SDK's entry: initialisation (the ad server's config), the device id, the partners the
 * config allows, and logging.
 */
public final class Dorrivo {
    private static final String TAG = "Dorrivo";

    /**
     * These are the values of sState. initSdk returns early while INITIALIZING or READY, so only
     * NONE and FAILED start a config fetch, and FAILED therefore allows a retry.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_FAILED = -1;

    /**
     * Public and static, and null until initSdk gets a non-null context. The init thread reads it
     * to build the device id.
     */
    public static Context SharedContext;

    /**
     * Volatile because the dorrivo-init thread writes it while getState reads it from other
     * threads without taking the class lock.
     */
    private static volatile int sState = STATE_NONE;
    /**
     * Guarded by its own monitor rather than the class lock, so isSupport never waits on the
     * synchronized initSdk or getDeviceId.
     */
    private static final Set<String> sPartners = new HashSet<String>();
    /**
     * Set on the first lookup that has a context; after that getDeviceId returns it without
     * looking again, even for a null context.
     */
    private static String sDeviceId;
    /**
     * Makes sure the lifecycle follower is registered at most once, even when initSdk runs again
     * after FAILED.
     */
    private static boolean sFollowing;

    /**
     * Keeps DimensionUtils' current activity equal to the last resumed one. It clears that entry
     * only when that same activity is destroyed, so destroying another activity leaves it
     * unchanged.
     */
    private static final class ActivityFollower implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) { DimensionUtils.setCurrentActivity(activity); }
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {
            if (DimensionUtils.getCurrentActivity() == activity) DimensionUtils.setCurrentActivity(null);
        }
    }

    private Dorrivo() {}

    /**
     * Keeps the application context, fills the server URLs from the settings when no caller set
     * them, and reads the server's config on a background thread. Until it is read, requests
     * fail with -5 (waiting); if it can't be read, with -1.
     */
    public static synchronized void initSdk(Context context, String extraParams) {
        if (context == null) {
            return;
        }
        // Falls back to the given context when getApplicationContext returns null.
        SharedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Overwritten on every call, even one made while init is already running or done; a null
        // value is stored as "".
        AdConfig.extraParams = extraParams == null ? "" : extraParams;
        // A URL that a caller set before initSdk is kept; only null URLs are filled from the
        // resources.
        if (AdConfig.apiUrl == null) {
            AdConfig.apiUrl = SharedContext.getString(R.string.zads_api_url);
        }
        if (AdConfig.configUrl == null) {
            AdConfig.configUrl = SharedContext.getString(R.string.zads_config_url);
        }
        if (AdConfig.trackingUrl == null) {
            AdConfig.trackingUrl = SharedContext.getString(R.string.zads_tracking_url);
        }
        // Checked after the URLs and params are updated, so a repeat call still refreshes those
        // but never starts a second fetch.
        if (sState == STATE_INITIALIZING || sState == STATE_READY) {
            return;
        }
        // Activity tracking is only possible when the stored context is an Application; with any
        // other context it is skipped.
        if (SharedContext instanceof Application && !sFollowing) {
            sFollowing = true;
            ((Application) SharedContext).registerActivityLifecycleCallbacks(new ActivityFollower());
        }
        // Set under the class lock before the thread starts, so a concurrent initSdk sees
        // INITIALIZING and returns.
        sState = STATE_INITIALIZING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // did is added as the first query parameter with "?", or after existing ones
                    // with "&" when the config URL already holds a "?". The device id is encoded
                    // before it is appended.
                    String body = AdsManager2.httpGet(AdConfig.configUrl + (AdConfig.configUrl.contains("?") ? "&" : "?")
                            + "did=" + AdsManager2.encode(getDeviceId(SharedContext)));
                    // A network failure or a body that is not a JSON object throws here and lands
                    // in the catch below.
                    applyConfig(new JSONObject(body));
                    // Set only after applyConfig returns, so a caller that sees READY also sees
                    // the new partners and switches.
                    sState = STATE_READY;
                } catch (Exception e) {
                    e(TAG, "initSdk", e);
                    // FAILED lets the next initSdk call, for example from a banner's loadAds,
                    // start another fetch.
                    sState = STATE_FAILED;
                }
            }
        }, "dorrivo-init").start();
    }

    /**
     * Reads the partners the SDK may use and the switches of the server's config.
     */
    private static void applyConfig(JSONObject config) {
        synchronized (sPartners) {
            // The set is replaced, not merged. A config without "partners" leaves it empty, so
            // isSupport returns false for every partner.
            sPartners.clear();
            JSONArray partners = config.optJSONArray("partners");
            if (partners != null) {
                for (int i = 0; i < partners.length(); i++) {
                    sPartners.add(partners.optString(i));
                }
            }
        }
        // A key that is missing keeps the current AdConfig value as its default, so a config that
        // omits a switch does not reset it.
        AdConfig.adsBlocked = config.optBoolean("adsBlocked", AdConfig.adsBlocked);
        AdConfig.trackingEnabled = config.optBoolean("trackingEnabled", AdConfig.trackingEnabled);
        AdConfig.fullscreenEnabled = config.optBoolean("fullscreenEnabled", AdConfig.fullscreenEnabled);
    }

    public static int getState() {
        return sState;
    }

    /**
     * Whether the server's config allows this partner network.
     */
    public static boolean isSupport(String partner) {
        synchronized (sPartners) {
            // A null partner gives false; the match is exact and case-sensitive.
            return partner != null && sPartners.contains(partner);
        }
    }

    /**
     * The Android id, or an id made once and kept in the SDK's preferences when there is none.
     */
    public static synchronized String getDeviceId(Context context) {
        if (sDeviceId != null) {
            return sDeviceId;
        }
        if (context == null) {
            return null;
        }
        String id = null;
        try {
            // A failed lookup is logged and falls through to the stored id.
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e(TAG, "getDeviceId", e);
        }
        // An empty Android id is treated the same as a missing one.
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("dorrivo_sdk", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes asynchronously, but the id is cached in memory just below, so this
                // process keeps returning it; later processes read it back from preferences.
                prefs.edit().putString("device_id", id).apply();
            }
        }
        sDeviceId = id;
        return id;
    }

    /**
     * Debug output appears only when AdConfig.debugEnabled is set; e and p always log, at error
     * and warn level.
     */
    public static void d(Object... args) {
        if (AdConfig.debugEnabled) {
            Logger.debug(args);
        }
    }

    public static void e(Object... args) {
        Logger.error(args);
    }

    public static void p(Object... args) {
        Logger.warn(args);
    }
}
