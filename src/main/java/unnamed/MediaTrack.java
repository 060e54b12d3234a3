package unnamed;

import android.net.Uri;

/**
 * An external subtitle track: its id, where it is and its format ("srt", "lrc").
 */
public class MediaTrack {
  public final String id;
  public final Uri uri;
  public final String format;

  public MediaTrack(String id, Uri uri, String format) {
    this.id = id;
    this.uri = uri;
    this.format = format == null ? "" : format;
  }
}
