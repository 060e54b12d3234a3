package unnamed;

import java.io.Serializable;

/**
 * One url to preload: the bytes wanted from its start (size), the key it is cached under, and
 * once loaded its whole length.
 */
public class PreloadItem implements Serializable {
  private static final long serialVersionUID = 1L;

  public String url;
  public String cacheKey;
  /** A hint from the caller, such as "hls" for a stream without the usual extension. */
  public String hint;
  public long size;
  public long contentLength = -1;
  public boolean isHls;

  public PreloadItem(String url, String cacheKey, long size, String hint) {
    this.url = url;
    this.cacheKey = cacheKey;
    this.size = size;
    this.hint = hint;
  }

  public PreloadItem(String url, long size) {
    this(url, url, size, null);
  }
}
