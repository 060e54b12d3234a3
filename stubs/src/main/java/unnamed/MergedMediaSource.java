// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): sources played together (media plus subtitles);
// the first source gives the duration.
package unnamed;

public class MergedMediaSource extends MediaSourceBase {
    public final MediaSourceBase[] sources;

    public MergedMediaSource(MediaSourceBase... sources) {
        this.sources = sources;
    }

    @Override
    public void prepareSource(PrepareCallback callback) {
        sources[0].prepareSource(callback);
    }
}
