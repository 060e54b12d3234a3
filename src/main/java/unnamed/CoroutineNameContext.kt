/*
 * Coroutine context element, stored under its companion key, that carries a mutable optional name.
 * Two elements are equal when their names match, and a null name hashes to zero.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineNameContext protected constructor() : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<CoroutineNameContext>

    var name: String? = null

    override fun toString(): String = "CoroutineName($name)"
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CoroutineNameContext) return false
        return name == other.name
    }
    override fun hashCode() : Int = name.hashCode()
}
