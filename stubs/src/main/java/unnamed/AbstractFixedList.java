package unnamed;

/** Stand-in for Guava's AbstractIndexedListIterator: a list of a fixed size read through get(index). */
public abstract class AbstractFixedList<E> {
    public final int size;
    public int position;

    protected AbstractFixedList(int size, int position) {
        if (position < 0 || position > size) {
            throw new IndexOutOfBoundsException("position " + position + ", size " + size);
        }
        this.size = size;
        this.position = position;
    }

    public abstract E get(int index);
}
