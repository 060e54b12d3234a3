// Stand-in for the player engine (renamed ExoPlayer 2.9-era fork): the player interface's event listener.
package unnamed;

import com.quadeno.android.exoplayer2.source.TrackGroupArray;

public interface BasePlayer {
    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

        default void onLoadingChanged(boolean isLoading) {}

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

        default void onPositionDiscontinuity(int reason) {}

        default void onPlayerError(PlayerException error) {}
    }
}
