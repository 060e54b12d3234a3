package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * Wraps a failure as [HandledThrowable] without stack-trace recovery; a success yields its value.
 */
internal fun <T> Result<T>.wrapFailure(): Any? =
    if (isFailure) HandledThrowable(exceptionOrNull()!!) else getOrNull()

/**
 * Wraps a failure as [HandledThrowable], recovering its stack trace when that is enabled
 * and [continuation] is a [CoroutineStackFrame]; a success yields its value.
 */
internal fun <T> Result<T>.wrapFailureWithStackTrace(continuation: CallerContinuation<*>): Any? {
    // A success whose value is null also returns null here.
    if (isSuccess) return getOrNull()
    val exception = exceptionOrNull()!!
    // The exception is only rewritten when both the flag is on and the continuation is a
    // CoroutineStackFrame. Otherwise it is wrapped unchanged.
    val handledException = if (DebugFlags.isStackTraceRecoveryEnabled() && continuation is CoroutineStackFrame) {
        StackTraceRecovery.recover(exception, continuation)
    } else {
        exception
    }
    return HandledThrowable(handledException)
}
