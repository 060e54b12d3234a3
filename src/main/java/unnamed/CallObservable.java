/*
 * Wraps a Retrofit Call as an Observable that emits one Response and then completes, or emits an
 * error. Each subscription clones the call, gives the observer a CallObserver as its Disposable,
 * and enqueues the clone with that same object as the callback. Disposing sets a flag and cancels
 * the clone. The callbacks check the flag so nothing is delivered after dispose.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallObservable<T> extends Observable<Response<T>> {
  public final Call<T> originalCall;

  public CallObservable(Call<T> originalCall) {
    this.originalCall = originalCall;
  }

  @Override public void subscribeActual(Observer<? super Response<T>> observer) {
    // Since Call is a one-shot type, clone it for each new observer.
    Call<T> call = originalCall.clone();
    CallObserver<T> observerCallback = new CallObserver<>(call, observer);
    // The observer gets its Disposable before the request is enqueued, so it can dispose before
    // any callback arrives.
    observer.onSubscribe(observerCallback);
    call.enqueue(observerCallback);
  }

  public static final class CallObserver<T> implements Disposable, Callback<T> {
    public final Call<?> call;
    public final Observer<? super Response<T>> observer;
    /**
     * Volatile because dispose() writes it and the Retrofit callbacks read it, and these can run
     * on different threads.
     */
    public volatile boolean disposed;
    public boolean emitted = false;

    public CallObserver(Call<?> call, Observer<? super Response<T>> observer) {
      this.call = call;
      this.observer = observer;
    }

    @Override public void dispose() {
      disposed = true;
      call.cancel();
    }

    @Override public boolean isDisposed() {
      return disposed;
    }

    @Override public void onResponse(Call<T> call, Response<T> response) {
      // A response that arrives after dispose() is dropped without emitting anything.
      if (disposed) return;

      try {
        observer.onNext(response);

        if (!disposed) {
          // Set before onComplete, so an exception thrown from onComplete goes to RxJavaPlugins rather
          // than to onError after completion.
          emitted = true;
          observer.onComplete();
        }
      } catch (Throwable t) {
        // If emitted is true, onComplete has already been called, so a throw from it goes to
        // RxJavaPlugins instead of a second terminal event.
        if (emitted) {
          RxJavaPlugins.onError(t);
        } else {
          if (disposed) return;
          try {
            observer.onError(t);
          } catch (Throwable inner) {
            // Fatal errors are rethrown. Other errors are combined with the original one and
            // reported to RxJavaPlugins.
            Exceptions.throwIfFatal(inner);
            RxJavaPlugins.onError(new CompositeException(t, inner));
          }
        }
      }
    }

    @Override public void onFailure(Call<T> call, Throwable t) {
      // A failure from a call that dispose() cancelled is ignored, so the observer gets no error
      // after disposing.
      if (call.isCanceled()) return;

      try {
        observer.onError(t);
      } catch (Throwable inner) {
        Exceptions.throwIfFatal(inner);
        RxJavaPlugins.onError(new CompositeException(t, inner));
      }
    }
  }
}
