package unnamed

/**
 * The simple name of this object's class, as HandledThrowable's toString prints it.
 */
internal fun Any.nameOf(): String = this::class.java.simpleName
