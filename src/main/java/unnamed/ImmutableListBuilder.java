/*
 * Appends non-checked elements into a growable array. Before writing, it replaces the array when
 * it is too short or when forceCopy is set, and then clears forceCopy.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzf;
import com.google.android.gms.internal.firebase_perf.zzs;

import java.util.Arrays;

public class ImmutableListBuilder<E> extends zzs<E> {
    /**
     * The constructor always replaces this default array.
     */
    public Object[] contents = new Object[4];
    public int size = 0;
    public boolean forceCopy;

    public ImmutableListBuilder(int initialCapacity) {
        Preconditions2.checkNonnegative(initialCapacity, "initialCapacity");
        this.contents = new Object[initialCapacity];
    }

    public ImmutableListBuilder<E> add(E e) {
        zzf.a(e);
        // Example: with initialCapacity 0, the first add finds length 0 < 1 and reallocates.
        int minCapacity = this.size + 1;
        Object[] current = this.contents;
        if (current.length < minCapacity) {
            this.contents = Arrays.copyOf(current, zzs.a(current.length, minCapacity));
            // The fresh copy belongs only to this builder, so no extra copy is needed.
            this.forceCopy = false;
        } else if (this.forceCopy) {
            this.contents = (Object[]) current.clone();
            this.forceCopy = false;
        }
        Object[] elements = this.contents;
        int index = this.size;
        this.size = index + 1;
        elements[index] = e;
        return this;
    }
}
