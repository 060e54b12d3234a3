/*
 * A ViewPump interceptor built on Calligraphy's. It inflates each view first. Views whose exact
 * runtime class is a key in the header-font map are returned as inflated. Every other view is
 * handed to Calligraphy's own intercept.
 */
package unnamed

import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.InflateResult
import io.github.inflationx.viewpump.Interceptor
import java.lang.reflect.Type

class FontInterceptor(headerFonts: HashMap<Type, String>, builder: CalligraphyConfig) :
    CalligraphyInterceptor(builder) {

    private var headerFontList = HashMap<Type, String>()

    init {
        // An empty map leaves the field's own empty map in place; a non-empty one is kept by
        // reference.
        if (headerFonts.isNotEmpty()) {
            this.headerFontList = headerFonts
        }
    }

    override fun intercept(chain: Interceptor.Chain): InflateResult {
        try {
            val inflateResult = chain.proceed(chain.request())
            val view = inflateResult.view
            // views of the registered header types skip Calligraphy's own font handling
            if (null != view && headerFontList.containsKey(view::class.java)) {
                val resultBuilder = inflateResult.toBuilder()
                resultBuilder.view(view)
                return resultBuilder.build()
            }
        } catch (ex: Exception) {

        }
        // Reached for unregistered types, a null view, or any exception from the first pass, which
        // is swallowed.
        return super.intercept(chain)
    }

}
