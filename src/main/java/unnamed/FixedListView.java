/*
 * Adapts a zzr list to AbstractFixedList, sizing the base from the list at construction and
 * reading elements straight through.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzr;

public final class FixedListView<E> extends AbstractFixedList<E> {

  public final zzr<E> list;

  public FixedListView(zzr<E> list, int requiredCapacity) {
    super(list.size(), requiredCapacity);
    this.list = list;
  }

  @Override
  public final E get(int index) {
    return list.get(index);
  }
}
