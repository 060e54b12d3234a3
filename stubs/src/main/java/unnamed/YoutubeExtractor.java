// Stand-in for the YouTube stream extractor library: YouTube can't be reached from here, so every
// extraction completes, on the main looper, with no streams found.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

public abstract class YoutubeExtractor {
    public final Context context;

    public YoutubeExtractor(Context context) {
        this.context = context;
    }

    public abstract void onExtractionComplete(SparseArray<StreamFile> files, VideoMeta meta);

    public void extract(String url, boolean parseDashManifest, boolean includeWebM) {
        new Handler(Looper.getMainLooper()).post(() -> onExtractionComplete(null, new VideoMeta(url, null)));
    }
}
