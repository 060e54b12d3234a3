// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a side-loaded subtitle file.
package unnamed;

import android.net.Uri;

import com.quadeno.android.exoplayer2.Format;

public class SubtitleMediaSource extends MediaSourceBase {
    public final Uri uri;
    public final DataSourceFactories.DataSourceFactory dataSourceFactory;
    public final Format format;
    public final long durationMs;

    public SubtitleMediaSource(Uri uri, DataSourceFactories.DataSourceFactory dataSourceFactory, Format format, long durationMs) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
        this.durationMs = durationMs;
    }

    @Override
    public void prepareSource(PrepareCallback callback) {
        // The subtitle file is never read here: the given duration is reported at once and as not
        // seekable.
        callback.onPrepared(durationMs, false);
    }
}
