package unnamed;

import android.view.View;
import android.widget.Checkable;

/**
 * A checkable child of PresetRadioGroup that tells listeners when its checked state changes.
 */
public interface PresetCheckable extends Checkable {
    void addCheckedListener(OnCheckedStateChangeListener listener);

    void removeCheckedListener(OnCheckedStateChangeListener listener);

    interface OnCheckedStateChangeListener {
        void onCheckedChanged(View btn, boolean isChecked);
    }
}
