package unnamed

import android.view.View

/**
 * Ids for views added without one (PresetRadioGroup's children).
 */
object ViewIdGenerator {
    @JvmField
    val instance: ViewIdGenerator = this

    fun generateId(): Int = View.generateViewId()
}
