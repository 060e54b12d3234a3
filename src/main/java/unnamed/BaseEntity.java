/*
 * Holds no state. It offers a complete set of empty callbacks, so a subclass overrides only the
 * events it cares about and ignores the rest. It also serves as the TextOutputListener for whoever
 * registers it.
 */
package unnamed;

import com.quadeno.android.exoplayer2.source.TrackGroupArray;

/**
 * Base of every player listener: each callback does nothing until a subclass overrides it. The
 * players call these through their PlayerController.
 */
public class BaseEntity implements TextOutputListener {

  public void onReady() {
  }

  public void onStart() {
  }

  public void onUrlChanged(String url) {
  }

  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
  }

  public void onCountChanged(int count) {
  }

  public void onPositionChanged(long position) {
  }

  /**
   * There are three error callbacks of different shapes: an exception with a type code, a
   * PlaybackError and a PlaybackException. None forwards to another, so a subclass must override
   * the one its player actually calls.
   */
  public void onPlayerError(Exception error, int type) {
  }

  public void onPlayerError(PlaybackError error) {
  }

  public void onPlaybackException(PlaybackException exception) {
  }

  public void onLiveStateChanged() {
  }

  public void onRenderedFirstFrame() {
  }

  public void onFullScreenChange(boolean status) {
  }

  public void onSeekComplete() {
  }

  public void onPositionDiscontinuity(int reason) {
  }

  public void onFlagChanged(boolean enabled) {
  }

  public void onModeChanged(int mode) {
  }

  public void onProcessed() {
  }

  public void onSeekProcessed(int droppedFrames, int elapsedMs) {
  }

  public void refreshAspectFrame(boolean onNewPlayback) {
  }

  /**
   * This is separate from onVideoSizeChanged below. Overriding one does not make the other's calls
   * reach it.
   */
  public void onPixelRatioChanged(int width, int height, float pixelWidthHeightRatio) {
  }

  public void hideShutter() {
  }

  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
  }

  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
  }

  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
  }

  public void onLoadingChanged(boolean isLoading) {
  }
}
