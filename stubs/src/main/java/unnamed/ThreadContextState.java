package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Stand-in for kotlinx.coroutines' internal ThreadState: the old thread-local values of a
 * context's ThreadContextElements, stored in order by a() and read back in the same order by d()
 * after c() rewinds.
 */
public final class ThreadContextState {
    private final CoroutineContext context;
    private final Object[] values;
    private int i;

    public ThreadContextState(CoroutineContext context, int n) {
        this.context = context;
        this.values = new Object[n];
    }

    public void a(Object value) {
        values[i++] = value;
    }

    public CoroutineContext b() {
        return context;
    }

    public void c() {
        i = 0;
    }

    public Object d() {
        return values[i++];
    }
}
