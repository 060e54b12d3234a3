package unnamed;

/**
 * What a player view does on a single tap and on the touches the gesture detector sees.
 */
public interface GestureCallback {
  void onTap();

  void onTouchAction(TouchAction ta);
}
