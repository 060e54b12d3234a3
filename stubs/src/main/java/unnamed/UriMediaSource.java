// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): a source of one media file or
// stream. Preparing it reads the media's duration from the media itself: a remote file or HLS
// playlist is read through the source's data source factory (so through the media cache) on a
// background thread, an MP4's duration taken from its movie header and an HLS playlist's from its
// segments (a playlist without an end is live); a local file is read with MediaMetadataRetriever.
// Nothing is decoded.
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class UriMediaSource extends MediaSourceBase {
    public static final long TIME_UNSET = -9223372036854775807L;

    public final Uri uri;
    public final DataSourceFactories.DataSourceFactory dataSourceFactory;
    public final String cacheKey;
    /** Live streams (no known end) can't be seeked. */
    public final boolean live;

    public UriMediaSource(Uri uri, DataSourceFactories.DataSourceFactory dataSourceFactory, String cacheKey, boolean live) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.cacheKey = cacheKey;
        this.live = live;
    }

    @Override
    public void prepareSource(PrepareCallback callback) {
        if (eventListener != null) eventListener.onLoadStarted(uri.toString());
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            Looper looper = Looper.myLooper();
            Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            new Thread(() -> {
                try {
                    // readRemote downloads the whole resource into memory before it looks for a
                    // duration, whereas ExoPlayer's sources stream the media and read only what
                    // they need.
                    long[] result = readRemote(uri, 0);
                    handler.post(() -> prepared(callback, result[0], result[1] == 1));
                } catch (IOException e) {
                    handler.post(() -> failed(callback, e));
                }
            }, "media-source").start();
            return;
        }
        try {
            long duration = readDuration(uri);
            prepared(callback, duration, duration > 0);
        } catch (IOException e) {
            failed(callback, e);
        }
    }

    private void prepared(PrepareCallback callback, long duration, boolean seekable) {
        if (eventListener != null) eventListener.onLoadCompleted(uri.toString(), duration);
        callback.onPrepared(duration, !live && seekable);
    }

    private void failed(PrepareCallback callback, IOException e) {
        if (eventListener != null) eventListener.onLoadError(uri.toString(), e);
        callback.onError(e);
    }

    /** {duration, seekable ? 1 : 0} of the media at uri. */
    private long[] readRemote(Uri uri, int depth) throws IOException {
        byte[] data = read(uri);
        String head = new String(data, 0, Math.min(data.length, 7), StandardCharsets.US_ASCII);
        if (head.equals("#EXTM3U")) {
            String playlist = new String(data, StandardCharsets.UTF_8);
            // Only the first variant of a master playlist is followed, one level deep, while
            // ExoPlayer's HLS source chooses among variants by bandwidth.
            if (playlist.contains("#EXT-X-STREAM-INF") && depth == 0) {
                for (String line : playlist.split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#"))
                        return readRemote(Uri.parse(URI.create(uri.toString()).resolve(line).toString()), 1);
                }
                throw new ExtractorHelper.CorruptStreamException("Master playlist without variants");
            }
            double seconds = 0;
            for (String line : playlist.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                }
            }
            boolean ended = playlist.contains("#EXT-X-ENDLIST");
            return ended ? new long[] {Math.round(seconds * 1000), 1} : new long[] {TIME_UNSET, 0};
        }
        // Any body that is not an HLS playlist is taken to be MP4, so other containers that
        // ExoPlayer's extractors handle, such as MP3 or WebM, fail here as corrupt.
        long duration = mp4Duration(ByteBuffer.wrap(data), 0, data.length);
        if (duration < 0) throw new ExtractorHelper.CorruptStreamException("No movie header in " + uri);
        return new long[] {duration, 1};
    }

    private byte[] read(Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        if (dataSourceFactory instanceof CachingSourceFactory) {
            CacheEvents source = ((CachingSourceFactory) dataSourceFactory).createDataSource();
            source.open(new DataSpec(uri, 0, -1, cacheKey));
            try {
                int n;
                while ((n = source.read(buffer, 0, buffer.length)) >= 0) out.write(buffer, 0, n);
            } finally {
                source.close();
            }
            return out.toByteArray();
        }
        DataSourceFactories.DataSourceFactory factory = dataSourceFactory;
        if (factory instanceof CacheDataSourceFactory2) factory = ((CacheDataSourceFactory2) factory).upstream;
        HttpSources.HttpSourceFactoryBase http = factory instanceof HttpSources.HttpSourceFactoryBase
                ? (HttpSources.HttpSourceFactoryBase) factory
                : new DefaultHttpSourceFactory(null, null, 8000, 8000, true);
        try (InputStream in = http.open(uri, 0).stream) {
            int n;
            while ((n = in.read(buffer)) >= 0) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The duration in ms from the mvhd box under moov, or -1 when there is none. */
    private static long mp4Duration(ByteBuffer data, int start, int end) {
        int position = start;
        while (position + 8 <= end) {
            long size = data.getInt(position) & 0xffffffffL;
            String type = new String(new byte[] {data.get(position + 4), data.get(position + 5),
                    data.get(position + 6), data.get(position + 7)}, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1 && position + 16 <= end) {
                size = data.getLong(position + 8);
                header = 16;
            } else if (size == 0) {
                size = end - position;
            }
            if (size < header || position + size > end) return -1;
            int body = position + header;
            if (type.equals("moov")) return mp4Duration(data, body, (int) (position + size));
            if (type.equals("mvhd")) {
                int version = data.get(body);
                long timescale;
                long duration;
                if (version == 1) {
                    timescale = data.getInt(body + 20) & 0xffffffffL;
                    duration = data.getLong(body + 24);
                } else {
                    timescale = data.getInt(body + 12) & 0xffffffffL;
                    duration = data.getInt(body + 16) & 0xffffffffL;
                }
                return timescale == 0 ? -1 : duration * 1000 / timescale;
            }
            position += (int) size;
        }
        return -1;
    }
}
