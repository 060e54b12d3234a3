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

  /** The 11-character video id of a YouTube link, or null for any other url. */
  public static String getYoutubeId(String url) {
    if (url == null) return null;
    Matcher m = YOUTUBE_ID.matcher(url);
    return m.find() ? m.group(1) : null;
  }
}
