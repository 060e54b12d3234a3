// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a media source. Preparing it reads the media's
// duration from the media itself (MediaMetadataRetriever); nothing is decoded.
package unnamed;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;

public abstract class MediaSourceBase {
    public interface PrepareCallback {
        void onPrepared(long durationMs, boolean seekable);

        void onError(IOException error);
    }

    public Handler eventHandler;
    public MediaSourceEvents eventListener;

    public void addEventListener(Handler handler, MediaSourceEvents listener) {
        eventHandler = handler;
        eventListener = listener;
    }

    /** Reads the media and calls back on the caller's thread. */
    public abstract void prepareSource(PrepareCallback callback);

    /** The duration of the media at uri in ms, read from its metadata. */
    public static long readDuration(Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || scheme.equals("file")) retriever.setDataSource(uri.getPath());
            else retriever.setDataSource(uri.toString(), new HashMap<>());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) throw new IOException("No duration in " + uri);
            return Long.parseLong(duration);
        } catch (RuntimeException e) {
            throw new IOException("Cannot read " + uri, e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
