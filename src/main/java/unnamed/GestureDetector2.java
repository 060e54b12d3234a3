package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A gesture detector that also reports the end of each touch to its adapter.
 */
public class GestureDetector2 extends GestureDetector {
  public final GestureAdapter adapter;

  public GestureDetector2(Context context, GestureAdapter adapter) {
    super(context, adapter);
    this.adapter = adapter;
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (ev.getActionMasked() == MotionEvent.ACTION_UP
        || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
      adapter.callback.onTouchAction(TouchAction.up);
    }
    return super.onTouchEvent(ev);
  }
}
