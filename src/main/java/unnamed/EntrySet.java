/*
 * Set view over an ArraySortedMap's entries. Every operation delegates to the map, so changes made
 * through the set write through to the map and changes to the map show in the set. An entry counts
 * as present when the map's value for its key is the same object as the entry's value or equals
 * it.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

public class EntrySet extends AbstractSet {

    public final ArraySortedMap map;

    public EntrySet(ArraySortedMap map) {
        this.map = map;
    }

    /**
     * The key must be Comparable or the cast throws. If the identical key and value pair already
     * exists it returns false; otherwise putEntry stores it.
     */
    @Override
    public boolean add(Object o) {
        Map.Entry entry = (Map.Entry) o;
        if (!contains(entry)) {
            map.putEntry((Comparable) entry.getKey(), entry.getValue());
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object o) {
        Map.Entry entry = (Map.Entry) o;
        Object existing = map.get(entry.getKey());
        Object value = entry.getValue();
        return existing == value || existing != null && existing.equals(value);
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(map, null);
    }

    /**
     * Removes only when the key maps to a matching value, so an entry with the right key but a
     * different value leaves the map unchanged and returns false.
     */
    @Override
    public boolean remove(Object o) {
        Map.Entry entry = (Map.Entry) o;
        if (contains(entry)) {
            map.remove(entry.getKey());
            return true;
        }
        return false;
    }

    @Override
    public int size() {
        return map.size();
    }
}
