package com.google.android.gms.internal.firebase_perf;

import unnamed.MapEntryDefault;

/** Stand-in for firebase-perf's shaded protobuf MapEntryLite (its metadata and entry size). */
public abstract class zzfs<K, V> {
    public abstract MapEntryDefault<K, V> d();

    public abstract int c(int number, Object key, Object value);
}
