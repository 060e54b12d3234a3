/*
 * Holds process-wide settings as public static fields with defaults: URLs, feature flags,
 * timeouts, retry bounds, size limits, UI text and placement names. Nothing here reads or
 * validates them, and because they are public, static and not final, any class may overwrite a
 * value at any time and every reader sees the change.
 */
package com.dorrivo.util;

public class AdConfig {
    public static String apiUrl;
    public static String configUrl;
    public static String trackingUrl;

    public static boolean debugEnabled;
    public static boolean testMode;

    /**
     * The boxed Long fields can hold null, and unboxing a null one in arithmetic throws
     * NullPointerException, unlike the primitive long fields further down.
     */
    public static Long adLoadTimeoutMs = 5000L;
    public static Long adShowDelayMs = 3000L;
    public static boolean lazyLoadEnabled = true;
    public static String extraParams = "";

    public static Long vastTimeoutMs = 10000L;
    public static boolean vastEnabled = true;
    public static boolean videoPreloadEnabled;

    public static Long nativeTimeoutMs = 10000L;
    public static boolean splashEnabled = false;
    public static boolean extraFlag = false;

    public static Long interstitialDelayMs = 10000L;
    public static boolean fullscreenEnabled;
    public static boolean closeButtonVisible;

    public static Long refreshIntervalMs = 30000L;
    public static boolean bannerAutoShow = true;
    public static int bannerMinWidth = 100;
    public static int bannerMaxWidth = 150;

    public static Long videoTimeoutMs = 10000L;
    public static boolean muteOnStart = true;
    /**
     * Each height and width pair starts with its minimum equal to its maximum (20 and 20, 50 and
     * 50), so the default allows only one value.
     */
    public static int videoHeightMax = 20;
    public static int videoHeightMin = 20;
    public static int videoWidthMax = 50;
    public static int videoWidthMin = 50;

    public static String preloadMode = "preload";
    public static int nativeMinWidth = 100;
    public static int nativeMinHeight = 50;
    public static boolean adsBlocked;
    /**
     * The three domain arrays start as null, so readers must check for null before iterating.
     */
    public static String[] allowedDomains = null;
    public static String[] blockedDomains = null;
    public static String[] trackingDomains = null;

    /**
     * Defaults to zero, while the other Long timeouts start in the thousands.
     */
    public static Long requestTimeoutMs = 0L;
    public static int loadTimeoutSec = 60;
    public static int showTimeoutSec = 60;
    /**
     * Minimum and maximum retry both default to 20, so the default range holds a single value.
     */
    public static int minRetrySec = 20;
    public static int maxRetrySec = 20;

    public static String skipBackgroundColor = "#1e1e1e";
    /**
     * Contains the literal token #time# inside the message text.
     */
    public static String skipAdMessage = "Bỏ qua quảng cáo sau #time# giây";
    public static String musicResumeMessage = "Nhạc sẽ được phát tiếp sau quảng cáo";

    /**
     * Semicolon-separated key=value pairs whose values are double-underscore placeholder tokens.
     */
    public static String deviceIdQueryParams = "android_id=__Z_ANDROIDID__;aaid=__Z_AAID__";

    public static boolean trackingEnabled = false;
    public static long pollIntervalMs = 200L;
    public static int maxCacheSize = 20;
    public static long minLoadDelayMs = 200L;
    public static int maxConcurrentRequests = 10;
    public static int maxRetryCount = 5;
    public static int maxRedirects = 2;
    public static long sessionTimeoutMs = 300000L;
    public static boolean preloadEnabled = false;
    public static boolean autoRefreshEnabled = false;

    public static String defaultPlacement = "default";
    public static String inAppPlacement = "inapp";
    public static String outAppPlacement = "outapp";
    public static String defaultMediation = "default";

    public static long impressionDelayMs = 2000L;
    public static long clickDelayMs = 5000L;

    /**
     * Has no initializer, so it starts at 0.
     */
    public static int pendingCount;
    public static long configTtlMs = 300000L;

    public static String defaultOrientation = "default";
    public static String defaultLanguage = "default";

}
