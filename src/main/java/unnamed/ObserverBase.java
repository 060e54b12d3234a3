/*
 * Observer base that adds each subscription to a shared CompositeDisposable, passes each value to
 * emitValue and turns each error into an ErrorData for emitError; completion is ignored.
 */
package unnamed;

import java.net.UnknownHostException;
import java.util.concurrent.RejectedExecutionException;
import com.ralravel.znews.constants.Global;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class ObserverBase<T> implements Observer<T> {

  public final CompositeDisposable subscription;

  public ObserverBase(CompositeDisposable subscription) {
    this.subscription = subscription;
  }

  @Override
  public void onError(Throwable e) {
    try {
      // Unreachable hosts get the no-connection code, rejected executions keep only their message
      // and cause, an ErrorData passes as is, and anything else is wrapped with its localized
      // message and itself as cause; null messages become empty.
      if (e instanceof UnknownHostException)
        // 9 is the error code used for an unreachable host
        emitError(new ErrorData(e.getMessage() != null ? e.getMessage() : "", Global.RequestErrorCode.NO_CONNECTION, e.getCause()));
      else if (e instanceof RejectedExecutionException)
        emitError(new ErrorData(e.getMessage() != null ? e.getMessage() : "", e.getCause()));
      else if (e instanceof RejectedTaskException)
        emitError(new ErrorData(e.getMessage() != null ? e.getMessage() : "", e.getCause()));
      else if (e instanceof ErrorData)
        emitError(((ErrorData) e));
      else
        emitError(new ErrorData(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "", e));
    } catch (Exception exception) {
      // A failure inside emitError is logged, not rethrown out of onError.
      Logger.error(exception);
    }
  }

  public abstract void emitError(ErrorData data);

  public abstract void emitValue(T data);

  @Override
  public void onComplete() {
  }

  @Override
  public void onSubscribe(Disposable d) {
    this.subscription.add(d);
  }

  @Override
  public void onNext(T t) {
    emitValue(t);
  }
}
