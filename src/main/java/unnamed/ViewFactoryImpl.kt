/*
 * Used as ViewPump's fallback creator, this builds a view by reflection from a fully qualified
 * class name. It prefers the (Context, AttributeSet) constructor and falls back to (Context). The
 * listed reflection failures are printed and give null, and any other exception propagates.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.github.inflationx.viewpump.FallbackViewCreator
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class ViewFactoryImpl : FallbackViewCreator {
    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?): View? {
        try {
            // A short name such as TextView fails here with ClassNotFoundException, so null is
            // returned. asSubclass throws ClassCastException for classes that are not a View, and
            // that exception is rethrown.
            val clazz = Class.forName(name).asSubclass(View::class.java)
            var constructor: Constructor<out View>
            var params: Array<Any?>
            try {
                constructor = clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2)
                params = arrayOf(context, attrs)
            } catch (e: NoSuchMethodException) {
                // If this lookup also fails, its NoSuchMethodException reaches the outer catch.
                constructor = clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1)
                params = arrayOf(context)
            }
            // getConstructor finds only public constructors.
            constructor!!.isAccessible = true
            return constructor.newInstance(*params)
        } catch (e: Exception) {
            if (e is ClassNotFoundException) {
                e.printStackTrace()
            } else if (e is NoSuchMethodException) {
                e.printStackTrace()
            } else if (e is IllegalAccessException) {
                e.printStackTrace()
            } else if (e is InstantiationException) {
                e.printStackTrace()
            } else if (e is InvocationTargetException) {
                e.printStackTrace()
            } else {
                throw e
            }
        }
        return null
    }

    companion object {
        private val CONSTRUCTOR_SIGNATURE_1 = arrayOf<Class<*>>(Context::class.java)
        private val CONSTRUCTOR_SIGNATURE_2 = arrayOf<Class<*>>(Context::class.java, AttributeSet::class.java)
    }
}
