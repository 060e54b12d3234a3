/*
 * Installs, and later undoes, the thread state of the ThreadContextElement entries in a coroutine
 * context. updateThreadContext returns a token that must be passed to restoreThreadContext with
 * the same context. The token is ZERO_MARKER when there is no such element, the single element's
 * own old state when there is one, and a ThreadContextState filled by updateElementFn when there
 * are several.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlinx.coroutines.ThreadContextElement

val ZERO_MARKER = Symbol("ZERO")

fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState is taken as an already computed result of getThreadCount.
    val countOfElements = oldState ?: getThreadCount(context) // skip computing count if not needed
    return when (countOfElements) {
        0 -> ZERO_MARKER
        is Int -> context.fold(ThreadContextState(context, countOfElements), updateElementFn)
        else -> (countOfElements as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === ZERO_MARKER) return
    if (oldState is ThreadContextState) {
        oldState.c()
        context.fold(oldState, restoreElementFn)
    } else {
        // find the single element whose thread state is restored
        val findElementFn = findThreadElementFn as Function2<ThreadContextElement<*>?, Element, ThreadContextElement<*>?>
        // Single-element case: the first ThreadContextElement in fold order is found and given
        // back its saved state.
        val threadContextElement = context.fold(null, findElementFn) as ThreadContextElement<Any?>
        threadContextElement.restoreThreadContext(context, oldState)
    }
}

/**
 * Traced from 0: the first element returns itself; the next sees a non-Int, counts it as 1 and
 * returns 2; each later one adds 1. So the fold yields 0, the lone element, or a count of at least
 * 2.
 */
val countThreadElementFn: (Any?, Element) -> Any? = { countOrElement, element ->
    if (element is ThreadContextElement<*>) {
        val count = countOrElement as? Int ?: 1
        if (count != 0) count + 1 else element
    } else {
        countOrElement
    }
}

fun getThreadCount(context: CoroutineContext): Any = context.fold<Any?>(0, countThreadElementFn)!!

val updateElementFn: (ThreadContextState, Element) -> ThreadContextState = { state, element ->
    if (element is ThreadContextElement<*>) {
        state.a(element.updateThreadContext(state.b()))
    }
    state
}

val findThreadElementFn: (ThreadContextElement<*>?, Element) -> ThreadContextElement<*>? = { last, element ->
    last ?: (element as? ThreadContextElement<*>)
}

val restoreElementFn: (ThreadContextState, Element) -> ThreadContextState = { state, element ->
    if (element is ThreadContextElement<*>) (element as ThreadContextElement<Any?>).restoreThreadContext(state.b(), state.d())
    state
}
