package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network helpers of the player: the connection type, YouTube ids, and the switch that turns the
 * player's ad overlay on and off.
 */
public final class NetUtils {
  public static final Pattern YOUTUBE_ID = Pattern.compile(
      "(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

  /** Whether the player views drive their ad overlay. */
  public static boolean enabled = true;

  private NetUtils() {
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /** "wifi", "mobile", another connection's type name, or "none". */
  public static String getNetworkInfo(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) return "none";
    switch (info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return "wifi";
      case ConnectivityManager.TYPE_MOBILE:
        return "mobile";
      default:
        return info.getTypeName().toLowerCase();
    }
  }

  public static boolean isConnected(Context context) {
    return context != null && !"none".equals(getNetworkInfo(context));
  }

  /** Lower-case text with its accents removed, for report fields. */
  public static String normalize(String text) {
    if (text == null) return "";
    String decomposed = java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFD);
    return decomposed.replaceAll("\\p{M}+", "").replace('đ', 'd').replace('Đ', 'D').toLowerCase();
  }

  /** The user agent of the player's requests and the referer they send. */
  public static String[] getUserAgentParts(Context context) {
    String version = "0";
    try {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      Logger.warn("NetUtils", e);
    }
    return new String[] {
        "ZNews/" + version + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ")",
        "android-app://" + context.getPackageName()
    };
  }

  public static String getDeviceModel(Context context) {
    return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
  }

  /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 anything else (a progressive file), from the file name. */
  public static int inferContentType(String fileName) {
    String name = fileName == null ? "" : fileName.toLowerCase();
    if (name.endsWith(".mpd")) return 0;
    if (name.endsWith(".ism") || name.endsWith(".isml") || name.endsWith(".ism/manifest")) return 1;
    if (name.endsWith(".m3u8")) return 2;
    return 3;
  }

  /** The url without its query and fragment. */
  public static String trimUrl(String url) {
    if (url == null) return "";
    int end = url.length();
    int query = url.indexOf('?');
    int fragment = url.indexOf('#');
    if (query >= 0) end = query;
    if (fragment >= 0 && fragment < end) end = fragment;
    return url.substring(0, end);
  }

  /** The 11-character video id of a YouTube link, or null for any other url. */
  public static String getYoutubeId(String url) {
    if (url == null) return null;
    Matcher m = YOUTUBE_ID.matcher(url);
    return m.find() ? m.group(1) : null;
  }
}
