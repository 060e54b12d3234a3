/*
 * Implements MapFieldOperations for map fields held as zzfu, which is itself a Map, with entry
 * metadata held as zzfs. Each method casts its Object arguments to these types, so any other type
 * throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzfs;
import com.google.android.gms.internal.firebase_perf.zzfu;

import java.util.Map;
import java.util.Set;

public final class MapFieldSchema implements MapFieldOperations {

  @SuppressWarnings("unchecked")
  @Override
  public final MapEntryDefault<?, ?> getMetadata(Object mapEntry) {
    return ((zzfs) mapEntry).d();
  }

  @Override
  public final Map<?, ?> asMap(Object object) {
    return (zzfu) object;
  }

  @Override
  public final Object mergeFromMap(Object destination, Object source) {
    zzfu mutable = (zzfu) destination;
    zzfu mutableSource = (zzfu) source;
    // An empty source leaves the destination as it is and returns it unchanged.
    if (!mutableSource.isEmpty()) {
      // When a() is false the destination is replaced by g() before merging, so callers must keep
      // the returned object rather than the one they passed in.
      if (!mutable.a()) {
        mutable = mutable.g();
      }
      mutable.c(mutableSource);
    }
    return mutable;
  }

  @Override
  public final Object toImmutable(Object object) {
    ((zzfu) object).d();
    return object;
  }

  @Override
  public final int getSerializedSize(int number, Object mapField, Object mapEntry) {
    zzfu map = (zzfu) mapField;
    zzfs metadata = (zzfs) mapEntry;
    if (map.isEmpty()) {
      return 0;
    }
    int size = 0;
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
      // Size is the sum of c(number, key, value) over every entry; an empty map returned 0 above.
      size += metadata.c(number, entry.getKey(), entry.getValue());
    }
    return size;
  }
}
