/*
 * Immutable holder for one value, created alongside an EventBus.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

public final class ObjectHolder {

    public final Object value;

    public ObjectHolder(EventBus bus, Object value) {
        this.value = value;
    }
}
