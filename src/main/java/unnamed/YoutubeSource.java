/*
 * A SourceRequest whose playable URL is resolved asynchronously from a YouTube link. Every
 * constructor path stores the link, marks the source not ready, and immediately starts a
 * YoutubeExtractor. When extraction completes, the callback fills an empty title from the metadata
 * and picks the first stream whose format id equals formatId. On a match it sets url, switches
 * type to 8 for 3D formats, marks the source ready, and calls listener.onReady; with no match or
 * no streams it calls listener.onError.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

public class YoutubeSource extends SourceRequest {

    public YoutubeSource(Context context, int screenMode, Uri uri, String placeholder) {

        // uri must be assigned after the super call and before extractStreams, which reads it.
        super(2, screenMode, null, "", placeholder);
        this.uri = uri;
        this.ready = false;
        extractStreams(context);
    }

    /**
     * Delegates with screen mode 4 and no placeholder.
     */
    public YoutubeSource(Context context, Uri uri) {

        this(context, 4, uri);
    }

    public YoutubeSource(Context context, int screenMode, Uri uri) {

        this(context, screenMode, uri, null);
    }

    public Uri uri;

    /**
     * True when NetUtils can pull a YouTube id out of the string.
     */
    public static boolean isYoutubeUrl(String url) {
        return NetUtils.getYoutubeId(url) != null;
    }

    public final void extractStreams(Context context) {

        // The listener is looked up when the callback runs, not when extraction starts, so
        // whatever listener is set at completion is the one notified.
        new YoutubeExtractor(context) {
            @Override
            public void onExtractionComplete(SparseArray<StreamFile> files, VideoMeta meta) {

                // The title is filled from the metadata only when it is still empty and metadata came.
                if (TextUtils.isEmpty(YoutubeSource.this.title) && meta != null) {
                    YoutubeSource.this.title = meta.getTitle();
                }

                if (files != null && files.size() > 0) {
                    StreamFile selectedStream = null;
                    // SparseArray is walked by index through keyAt; the loop stops at the first
                    // matching format, so later matches are ignored.
                    for (int i = 0; i < files.size(); i++) {
                        StreamFile curStream = files.get(files.keyAt(i));
                        if (curStream.getFormat().getId() == YoutubeSource.this.formatId) {
                            selectedStream = curStream;
                            break;
                        }
                    }

                    if (selectedStream != null) {
                        YoutubeSource.this.url = selectedStream.getUrl();
                        // Only a 3D format changes type; otherwise type keeps the value set by the
                        // constructor.
                        if (selectedStream.getFormat() != null && selectedStream.getFormat().is3D()) {
                            YoutubeSource.this.type = 8;
                        }

                        Logger.debug("YoutubeSource", "----------------SELECTED VIDEO----------------");
                        Logger.debug("YoutubeSource", selectedStream.toString());

                        YoutubeSource.this.ready = true;
                        if (YoutubeSource.this.listener != null) {
                            YoutubeSource.this.listener.onReady();
                        }

                    } else {
                        // Streams were returned but none matched formatId, so the source stays not
                        // ready and an error is reported.
                        YoutubeSource.this.ready = false;
                        if (YoutubeSource.this.listener != null) {
                            YoutubeSource.this.listener.onError();
                        }
                    }
                } else {
                    // A null or empty stream list reports an error without touching ready, which
                    // remains false from the constructor.
                    if (YoutubeSource.this.listener != null) {
                        YoutubeSource.this.listener.onError();
                    }
                }
            }
        }.extract(uri.toString(), true, true);
    }
}
