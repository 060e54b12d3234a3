// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the player interface.
package unnamed;

public interface PlayerControl {
    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    long getDuration();

    void seekTo(long positionMs);

    void stop();

    void release();
}
