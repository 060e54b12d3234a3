/*
 * Holds a static handle hook that takes a video listener, a dropped-frame count and elapsed
 * milliseconds.
 */
package unnamed;

public final class ActionHelper {

  public static void handle(VideoListener eventListener, int droppedFrameCount, int elapsedMs) {
  }
}
