/*
 * Coroutine cancellation exception that records the cancelled job, and whose cost depends on a
 * debug flag. With the flag off it keeps no stack trace and refuses to be copied. With the flag on
 * it fills its stack trace like an ordinary exception and can be copied, with itself as the cause.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.jvm.JvmField
import kotlinx.coroutines.CopyableThrowable
import kotlinx.coroutines.Job

public class JobCancellationException(
    message: String,
    cause: Throwable?,
    @JvmField public val job: Job
) : CancellationException(message),
    CopyableThrowable<JobCancellationException> {

    init {
        if (cause != null) {
            initCause(cause)
        }
    }

    // A wrapping copy is only made when debug mode is enabled
    override fun createCopy(): JobCancellationException? {

        return if (DebugFlags.isEnabled()) JobCancellationException(
            message = message!!,
            cause = this,
            job = this.job
        )

        else null
    }

    /**
     * Equality and hashCode both use message, job and cause, so they stay consistent with each
     * other.
     */
    override fun equals(other: Any?): Boolean =
        other === this ||
                other is JobCancellationException && other.message ==
                message && other.job == job && other.cause == cause


    // The stack trace is only filled in when debug mode is enabled
    override fun fillInStackTrace(): Throwable {
        if (DebugFlags.isEnabled()) return super.fillInStackTrace()
        stackTrace = arrayOf()
        return this
    }

    override fun hashCode(): Int =
        (((message!!.hashCode() * 31) + job.hashCode()) * 31) + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"
}
