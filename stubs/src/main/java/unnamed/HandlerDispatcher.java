package unnamed;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;

/** Stand-in that opens EventBus's HandlerPoster (its constructor is protected) to the code. */
public class HandlerDispatcher extends HandlerPoster implements Dispatcher {
    public HandlerDispatcher(EventBus eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(eventBus, looper, maxMillisInsideHandleMessage);
    }
}
