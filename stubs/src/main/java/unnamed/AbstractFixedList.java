package unnamed;

/** Stand-in for Guava's AbstractIndexedListIterator: a list of a fixed size read through get(index). */
public abstract class AbstractFixedList<E> {
    public final int size;
    public int position;

    protected AbstractFixedList(int size, int position) {
        this.size = size;
        this.position = position;
    }

    public abstract E get(int index);
}
