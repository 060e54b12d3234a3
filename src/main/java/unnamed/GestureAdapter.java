package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns gesture detector events into GestureCallback calls: a down is reported at once, a
 * confirmed single tap as onTap.
 */
public class GestureAdapter extends GestureDetector.SimpleOnGestureListener {
  public final GestureCallback callback;

  public GestureAdapter(GestureCallback callback) {
    this.callback = callback;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    callback.onTouchAction(TouchAction.down);
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    callback.onTap();
    return true;
  }
}
