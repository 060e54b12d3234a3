package unnamed;

import android.net.Uri;
import android.os.Looper;

/**
 * Player helpers: whether a uri is on this device, and the looper players run on.
 */
public final class PlayerUtil {
  private PlayerUtil() {
  }

  /** A uri without a scheme, or with file or content, is on this device. */
  public static boolean isLocalFileUri(Uri uri) {
    String scheme = uri == null ? null : uri.getScheme();
    return scheme == null || scheme.equals("file") || scheme.equals("content");
  }

  /** The calling thread's looper, or the main one when it has none. */
  public static Looper getLooper() {
    Looper looper = Looper.myLooper();
    return looper != null ? looper : Looper.getMainLooper();
  }
}
