package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Stand-in for protobuf-lite's SmallSortedMap.EntryIterator: iterates the map's entries in key order. */
public class EntryIterator<K extends Comparable<K>, V> implements Iterator<Map.Entry<K, V>> {
    private final Iterator<Map.Entry<K, V>> entries;

    public EntryIterator(ArraySortedMap<K, V> map, Object unused) {
        this.entries = map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry<K, V> next() {
        return entries.next();
    }

    @Override
    public void remove() {
        // Unlike protobuf's SmallSortedMap, a map made immutable never refuses removal here.
        entries.remove();
    }
}
