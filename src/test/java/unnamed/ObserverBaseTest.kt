/*
 * Checks that ObserverBase passes each Rx value to emitValue and each error to emitError as
 * ErrorData, and that it adds its subscription to the CompositeDisposable it was given. The
 * anonymous subclass only records what it receives into two lists, so each test reads those lists
 * after a synchronous Observable has finished.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.net.UnknownHostException

class ObserverBaseTest {
    private val errors = ArrayList<ErrorData>()
    private val values = ArrayList<String>()
    private val disposables = CompositeDisposable()
    private val observer = object : ObserverBase<String>(disposables) {
        override fun emitError(data: ErrorData) { errors += data }
        override fun emitValue(data: String) { values += data }
    }

    @Test
    fun valuesReachEmitValueAndTheSubscriptionIsKept() {
        Observable.just("a", "b").subscribe(observer)
        assertEquals(listOf("a", "b"), values)
        // The count stays at one after the stream completes, so completion does not remove the
        // subscription from the container.
        assertEquals(1, disposables.size())
    }

    @Test
    fun unknownHostBecomesCode9() {
        Observable.error<String>(UnknownHostException("no host")).subscribe(observer)
        assertEquals("no host", errors.single().messageError)
        assertEquals(9, errors.single().errorCode)
    }

    @Test
    fun errorDataPassesThroughAndOthersAreWrapped() {
        val data = ErrorData("bad", 4)
        observer.onError(data)
        val other = IllegalStateException()
        observer.onError(other)
        assertSame(data, errors[0])
        // A plain exception is wrapped with an empty message and code 0, and the original
        // throwable is kept on it.
        assertEquals("", errors[1].messageError)
        assertEquals(0, errors[1].errorCode)
        assertSame(other, errors[1].throwable)
    }
}
