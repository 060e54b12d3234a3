package unnamed;

import java.util.TreeMap;

/** Stand-in for protobuf-lite's SmallSortedMap: a sorted map (here a TreeMap) with putEntry. */
public class ArraySortedMap<K extends Comparable<K>, V> extends TreeMap<K, V> {
    public V putEntry(K key, V value) {
        return put(key, value);
    }
}
