/*
 * Serves as the base for view models, giving them an injected NewsRepository, shared error and
 * page-state LiveData, and one CompositeDisposable. That disposable collects subscriptions and is
 * disposed in onCleared.
 */
package unnamed

import androidx.lifecycle.ViewModel
import io.reactivex.SingleObserver
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ExecutionException as WrappedException
import javax.inject.Inject

open class BaseViewModel : ViewModel() {
    @Inject
    lateinit var dataRepository: NewsRepository

    init {
        MutableLiveData<Any>()
    }

    val errorLiveData = MutableLiveData<ErrorData>()
    val stateLiveData = MutableLiveData<PageState>()
    val compositeDisposable = CompositeDisposable()

    fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    /**
     * Builds a SingleObserver whose subscription is added to compositeDisposable. It passes a
     * success value to successConsumer and turns a failure into ErrorData for errorConsumer, which
     * may be null.
     */
    fun <T> createObserver(
        successConsumer: Consumer<T>,
        errorConsumer: Consumer<ErrorData>?
    ): SingleObserver<T> {
        return object : SingleObserver<T> {
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            override fun onSuccess(value: T & Any) {
                successConsumer.accept(value)
            }

            override fun onError(e: Throwable) {
                try {
                    // RejectedExecutionException and the aliased ExecutionException keep their own
                    // message but carry their cause as the throwable; any other error carries
                    // itself.
                    val errorData = when (e) {
                        is RejectedExecutionException -> ErrorData(
                            e.message ?: "",
                            throwable = e.cause
                        )

                        is WrappedException -> ErrorData(
                            e.message ?: "",
                            throwable = e.cause
                        )

                        else -> ErrorData(
                            e.localizedMessage ?: "",
                            throwable = e
                        )
                    }
                    // An exception thrown by the consumer is caught and logged instead of
                    // propagating out of onError.
                    errorConsumer?.accept(errorData)
                } catch (e: Exception) {
                    Logger.log(e)
                }

            }
        }
    }


    /**
     * Disposing here cancels every subscription added to compositeDisposable once the view model
     * is cleared.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
