/*
 * Runs one preload on whichever thread executes getRunnable. It opens a cache-backed source from
 * the manager, reads either the requested number of bytes or a whole HLS playlist, and reports the
 * outcome through manager.onTaskEvent. init must be called first, because load reads both manager
 * and item. For a playlist, translate stores its first entry in translatedItems.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the start of one item into the media cache on the preloader's executor and reports the
 * result to the manager: 1 loaded, 2 an HLS playlist read (its first entry is loaded next), -1
 * failed.
 */
public class PreloadTask {
  public PreloadManager manager;
  public PreloadItem item;
  public final Map<String, PreloadItem> translatedItems = new ConcurrentHashMap<>();

  public void init(PreloadManager manager, PreloadItem item) {
    this.manager = manager;
    this.item = item;
  }

  public PreloadItem getItem() {
    return item;
  }

  public Map<String, PreloadItem> getTranslatedItems() {
    return translatedItems;
  }

  public Runnable getRunnable() {
    return this::load;
  }

  public final void load() {
    CacheEvents source = null;
    try {
      // A contentType of 2 selects the video cache; any other value uses the audio cache.
      CacheConfig3 settings = manager.contentType == 2 ? CacheRegistry.videoCache : CacheRegistry.audioCache;
      source = manager.getDataSource(settings.cache);
      if (source == null) {
        manager.onTaskEvent(this, -1);
        return;
      }
      String key = TextUtils.isEmpty(item.cacheKey) ? item.url : item.cacheKey;
      // Reads from position 0, keyed by cacheKey or by the url when the key is empty. A playlist
      // is opened with length -1, and the loop below reads it until the source returns a negative
      // count. Other items ask for only item.size bytes.
      long length = source.open(new DataSpec(Uri.parse(item.url), 0, item.isHls ? -1 : item.size, key));
      byte[] buffer = new byte[8192];
      if (item.isHls) {
        ByteArrayOutputStream playlist = new ByteArrayOutputStream();
        int n;
        while ((n = source.read(buffer, 0, buffer.length)) >= 0) playlist.write(buffer, 0, n);
        source.close();
        translate(playlist.toString("UTF-8"));
        manager.onTaskEvent(this, 2);
        return;
      }
      long read = 0;
      // Each read asks for no more than the bytes still wanted: with size 20000 and the 8192-byte
      // buffer, the reads ask for 8192, 8192, then 3616.
      while (read < item.size) {
        int n = source.read(buffer, 0, (int) Math.min(buffer.length, item.size - read));
        if (n < 0) break;
        read += n;
      }
      source.close();
      item.contentLength = length;
      // size becomes the number of bytes actually read, which is smaller than requested if the
      // source ended early; contentLength keeps the value that open returned.
      item.size = read;
      manager.onTaskEvent(this, 1);
    } catch (Exception e) {
      Logger.warn("PreloadTask", item.url, e);
      // source is still null if getDataSource threw, so the close is guarded, and a failing close
      // is ignored so the -1 report still goes out.
      if (source != null) {
        try {
          source.close();
        } catch (Exception ignored) {
        }
      }
      manager.onTaskEvent(this, -1);
    }
  }

  /** The playlist's first entry (a variant playlist or the first segment), resolved on its url. */
  public final void translate(String playlist) {
    for (String line : playlist.split("\n")) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      // A relative entry resolves against the playlist url: base a/index.m3u8 with the line
      // seg0.ts gives a/seg0.ts.
      String resolved = java.net.URI.create(item.url).resolve(line).toString();
      translatedItems.put(resolved, new PreloadItem(resolved, manager.preloadSize));
      // Stops after the first entry, so later entries are not added; a playlist with only blank or
      // # lines adds nothing.
      return;
    }
  }
}
