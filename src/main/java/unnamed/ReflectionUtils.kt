/*
 * Reflection helpers that find a public method by name, invoke it, or set a field, dropping access
 * and invocation exceptions so callers get no failure signal.
 */
package unnamed

import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtils {

    @JvmStatic
    fun findMethod(c: Class<*>, methodName: String): Method? {
        // Matches on name only, so with overloads the result is whichever comes first in
        // Class.methods, which has no fixed order; inherited public methods count.
        for (m in c.methods) {
            if (methodName == m.name) {
                m.isAccessible = true
                return m
            }
        }
        return null
    }

    @JvmStatic
    fun invokeMethod(method: Method?, o: Any?, vararg args: Any?) {
        if (method == null) return
        try {
            method.invoke(o, *args)
        } catch (ignored: IllegalAccessException) {
        } catch (ignored: InvocationTargetException) {
        }
    }

    @JvmStatic
    fun setField(field: Field, o: Any?, value: Any?) {
        try {
            field.set(o, value)
        } catch (ignored: IllegalAccessException) {
        }
    }

}
