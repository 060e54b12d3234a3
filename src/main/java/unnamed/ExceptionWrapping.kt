/*
 * Builds a throwable of the same class as a given one, carrying the original as its cause, through
 * a public constructor chosen by reflection. wrapThrowable first unwraps WrappedThrowable. It then
 * looks up a factory for the class in a weak-keyed cache guarded by a read-write lock. Only on a
 * miss does it compare field counts and scan constructors, caching either a factory or a mapper
 * that returns null. Failures at any step give null rather than an exception.
 */
package unnamed

import java.lang.reflect.Constructor
import java.lang.reflect.Modifier
import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object ExceptionWrapping {
  
  @JvmStatic val wrapperCache = WeakHashMap<Class<out Throwable>, ((Throwable) -> Throwable?)>()
  val cacheLock = ReentrantReadWriteLock()
  
  /**
   * The fallback -1 differs from the 0 used for the checked class, so a failure on either side
   * makes the counts unequal and the class is not wrapped.
   */
  val throwableFieldCount = Throwable::class.java.safeCountInstanceFields(-1)
  
  @JvmStatic
  inline fun <E : Throwable> wrapThrowable(originalThrowable: E): E? {
    if (originalThrowable is WrappedThrowable) {
      return runCatching { originalThrowable.getThrowable() as E? }.getOrNull()
    }
    val cachedWrapper = cacheLock.read { wrapperCache[originalThrowable.javaClass] }
    if (cachedWrapper != null) return cachedWrapper(originalThrowable) as E?

    // classes that add instance fields to Throwable are not wrapped
    if (throwableFieldCount != originalThrowable.javaClass.safeCountInstanceFields(0)) {
      cacheLock.write {
        wrapperCache[originalThrowable.javaClass] = NullExceptionMapper
      }
      return null
    }

    // Sorting by parameter count puts a (String, Throwable) constructor ahead of one-argument and
    // no-argument ones. Concurrent misses may each compute a result; the later write replaces the
    // earlier one.
    return originalThrowable.javaClass.constructors
      .sortedByDescending { it.parameterTypes.size }
      .firstNotNullOfOrNull { createWrapper(it) }
      .also { wrapper ->
        cacheLock.write {
          wrapperCache[originalThrowable.javaClass] = wrapper ?: NullFallbackMapper
        }
      }?.invoke(originalThrowable) as E?
  }
  
  class WrapWithNoArgs(private val ctor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(originalThrowable: Throwable): Throwable? = try {
      (ctor.newInstance() as Throwable).apply {
        // initCause throws if the constructor already set a cause; the catch turns that into null.
        initCause(originalThrowable)
      }
    } catch (e: Throwable) {
      null
    }
  }
  
  class WrapWithMessage(private val ctor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(originalThrowable: Throwable): Throwable? = try {
      (ctor.newInstance(originalThrowable.message) as Throwable).apply {
        initCause(originalThrowable)
      }
    } catch (e: Throwable) {
      null
    }
  }
  
  class WrapWithCause(private val ctor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(originalThrowable: Throwable): Throwable? = try {
      (ctor.newInstance(originalThrowable) as Throwable)
    } catch (e: Throwable) {
      null
    }
  }
  
  class WrapWithMessageAndCause(private val ctor: Constructor<*>) : (Throwable) -> Throwable? {
    override fun invoke(originalThrowable: Throwable): Throwable? = try {
      (ctor.newInstance(originalThrowable.message, originalThrowable) as Throwable)
    } catch (e: Throwable) {
      null
    }
  }
  
  @JvmStatic
  fun createWrapper(ctor: Constructor<*>) = when (ctor.parameterTypes.size) {
    0 -> WrapWithNoArgs(ctor)
    1 -> when (ctor.parameterTypes.first()) {
      Throwable::class.java -> WrapWithCause(ctor)
      String::class.java    -> WrapWithMessage(ctor)
      else                  -> null
    }
    2 -> when {
      ctor.parameterTypes.first() == String::class.java && ctor.parameterTypes.last() == Throwable::class.java ->
        WrapWithMessageAndCause(ctor)
      
      else -> null
    }
    else  -> null
  }
  
  object NullExceptionMapper : (Throwable) -> Nothing? {
    override fun invoke(p1: Throwable) = null
  }
  
  object NullFallbackMapper : (Throwable) -> Nothing? {
    override fun invoke(p1: Throwable) = null
  }
  
  @JvmStatic
  tailrec fun Class<*>.countInstanceFields(accumulator: Int = 0): Int {
    val directFields = declaredFields.count { !Modifier.isStatic(it.modifiers) }
    val superClass = superclass ?: return accumulator + directFields
    return superClass.countInstanceFields(accumulator + directFields)
  }
  
  @JvmStatic
  inline fun Class<*>.safeCountInstanceFields(fallback: Int): Int = try {
    countInstanceFields()
  } catch (e: Throwable) {
    fallback
  }
}
