package unnamed;

/**
 * A media source to open: its url, or a page (such as a YouTube link) that must be resolved into
 * one first. ready is true once url can be played; resolve tells the callback when it is.
 */
public class SourceRequest {
  public interface SourceCallback {
    void onReady();

    void onError();
  }

  /** 0 plain url, 2 resolved from a page, 8 HLS. */
  public int type;
  public int screenMode;
  public String url;
  public String title;
  public String cacheKey;
  public int formatId;
  public boolean ready;
  /** What the source is, for the playback metrics. */
  public String sourceInfo;
  public SourceCallback listener;

  public SourceRequest(int type, int screenMode, String url, String title, String cacheKey) {
    this.type = type;
    this.screenMode = screenMode;
    this.url = url;
    this.title = title;
    this.cacheKey = cacheKey;
    this.ready = url != null && !url.isEmpty();
  }

  /** Calls back at once when the url is known, else when it has been resolved. */
  public void resolve(SourceCallback callback) {
    listener = callback;
    if (ready) callback.onReady();
  }
}
