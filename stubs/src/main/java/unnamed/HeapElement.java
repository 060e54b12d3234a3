package unnamed;

/** Stand-in for kotlinx.coroutines' internal ThreadSafeHeapNode: the heap holding a node and its index there. */
public interface HeapElement {
    Object getHeap();

    void setHeap(Object heap);

    int getIndex();

    void setIndex(int index);
}
