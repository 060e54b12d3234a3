/*
 * Decides where EventBus events are delivered. A factory creates a Dispatcher for a bus and
 * reports whether the calling thread is its own. LooperHandlerFactory ties both to one Looper and
 * passes the bus, that looper and 10 to each new HandlerDispatcher.
 */
package unnamed;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

public interface HandlerFactory {
    Dispatcher createDispatcher(EventBus eventBus);

    boolean isOnCurrentThread();

    class LooperHandlerFactory
            implements HandlerFactory {
        public final Looper looper;

        public LooperHandlerFactory(Looper looper) {
            this.looper = looper;
        }

        @Override
        public Dispatcher createDispatcher(EventBus eventBus) {
            return new HandlerDispatcher(eventBus, this.looper, 10);
        }

        @Override
        public boolean isOnCurrentThread() {
            // Looper.myLooper() is null on a thread that never prepared a looper, so such a thread
            // never matches a non-null looper.
            return this.looper == Looper.myLooper();
        }
    }
}
