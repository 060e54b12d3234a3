/*
 * Bundles one view inflation's inputs; @get:JvmName gives Java callers accessors like name() and
 * context() instead of getName().
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.FallbackViewCreator

data class InflateRequest(
    @get:JvmName("name") val name: String?, @get:JvmName("context") val context: Context?,
    @get:JvmName("attrs") val attrs: AttributeSet? = null,
    @get:JvmName("parent") val parent: View? = null,
    @get:JvmName("fallbackViewCreator") val fallbackViewCreator: FallbackViewCreator?
)
