/*
 * Map entry view over an entry whose values are zzid holders: the key passes through, getValue
 * unwraps the holder, and setValue accepts only zzjc values and hands them to the holder.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth.zzid;
import com.google.android.gms.internal.firebase_auth.zzjc;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
  public Map.Entry<K, zzid> entry;

  public LazyFieldEntry(Map.Entry<K, zzid> entry) {
    this.entry = entry;
  }

  public final zzid getLazyField() {
    return this.entry.getValue();
  }

  @Override
  public final K getKey() {
    return this.entry.getKey();
  }

  @Override
  public final Object getValue() {
    zzid value = this.entry.getValue();
    // A missing holder yields null instead of failing.
    if (value != null) {
      return value.e();
    }
    return null;
  }

  @Override
  public final Object setValue(Object value) {
    if (!(value instanceof zzjc)) {
      throw new IllegalArgumentException(
          "LazyField now only used for MessageSet, " + "and the value of MessageSet must be an instance of MessageLite");
    }
    return this.entry.getValue().d((zzjc) value);
  }

}
