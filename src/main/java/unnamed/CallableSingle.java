/*
 * Wraps a Retrofit Call as an Observable that, for each subscription, clones the call, runs it
 * synchronously on the subscribing thread, then emits the Response and completes. Disposing
 * cancels the cloned call and suppresses later events, and a failure thrown after completion goes
 * to RxJavaPlugins.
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

public final class CallableSingle<T> extends Observable<Response<T>> {
  public final Call<T> source;

  public CallableSingle(Call<T> source) {
    this.source = source;
  }

  @Override
  public void subscribeActual(Observer<? super Response<T>> observer) {
    // Each subscriber gets its own clone because a Retrofit Call can be executed only once.
    Call<T> call = source.clone();
    CallableDisposable disposable = new CallableDisposable(call);
    observer.onSubscribe(disposable);

    // Set just before onComplete, so a throw from onComplete goes to RxJavaPlugins rather than a
    // second terminal event.
    boolean terminated = false;
    try {
      Response<T> response = call.execute();
      if (!disposable.isDisposed()) {
        observer.onNext(response);
      }
      if (!disposable.isDisposed()) {
        terminated = true;
        observer.onComplete();
      }
    } catch (Throwable t) {
      Exceptions.throwIfFatal(t);
      // Here onComplete itself threw after a terminal event was already sent, so the error goes to
      // the global handler instead of onError.
      if (terminated) {
        RxJavaPlugins.onError(t);
      } else if (!disposable.isDisposed()) {
        try {
          observer.onError(t);
        } catch (Throwable inner) {
          Exceptions.throwIfFatal(inner);
          // The original failure and the one thrown by onError are reported together.
          RxJavaPlugins.onError(new CompositeException(t, inner));
        }
      }
    }
  }

  public static final class CallableDisposable implements Disposable {
    public final Call<?> task;
    public volatile boolean disposed;

    public CallableDisposable(Call<?> task) {
      this.task = task;
    }

    @Override
    public void dispose() {
      disposed = true;
      task.cancel();
    }

    @Override
    public boolean isDisposed() {
      return disposed;
    }
  }
}
