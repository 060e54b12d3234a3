/*
 * Wraps a zzh and caches the first value its get returns, calling the delegate once per instance
 * through double-checked locking. The cache fields are transient, so a deserialized copy starts
 * uninitialized and calls the delegate again.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzf;
import com.google.android.gms.internal.firebase_perf.zzh;

import java.io.Serializable;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MemoizingSupplier<T>
    implements zzh<T>, Serializable {
  public final zzh<T> delegate;

  @NullableDecl
  public transient T value;
  /**
   * Volatile, so the unlocked read in get also sees the value written just before this flag became
   * true.
   */
  public transient volatile boolean initialized;

  public MemoizingSupplier(zzh<T> delegate) {
    zzf.a(delegate);
    this.delegate = delegate;
  }

  @Override public final T get() {
    if (!initialized) {
      synchronized (this) {
        // Rechecked under the lock so a thread that waited does not call the delegate again; if
        // the delegate throws, the flag stays false and a later call retries.
        if (!initialized) {
          T t = delegate.get();
          value = t;
          initialized = true;
          return t;
        }
      }
    }
    return value;
  }

  @Override public final String toString() {
    Object delegate = this.delegate;
    if (initialized) {
      // Capacity 25 is the length of "<supplier that returned " plus ">"; likewise 19 below covers
      // "Suppliers.memoize(" and ")".
      StringBuilder sb = new StringBuilder(25 + String.valueOf(value).length()); sb.append("<supplier that returned "); sb.append(value); sb.append(">");
      delegate = sb.toString();
    }
    return new StringBuilder(19 + String.valueOf(delegate).length()).append("Suppliers.memoize(").append(delegate).append(")").toString();
  }
}
