/*
 * Callback contract that receives individual playback events and a completion notice.
 */
package unnamed;

public interface PlaybackListener {
  void onPlaybackEvent(PlaybackEvent event);

  void onComplete();
}
