/*
 * A single shared switch listener that writes each checked-state change straight to the
 * "ALLOW_PUSH" preference.
 */
package unnamed

import android.widget.CompoundButton

class PushSwitchListener private constructor() : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPreferences.getInstance().putBoolean("ALLOW_PUSH", isChecked)
    }

    companion object {
        val instance: PushSwitchListener by lazy { PushSwitchListener() }
    }
}
