package com.google.android.gms.internal.firebase_perf;

import java.util.LinkedHashMap;

/** Stand-in for firebase-perf's shaded protobuf MapFieldLite: a map that can be frozen and copied. */
public abstract class zzfu<K, V> extends LinkedHashMap<K, V> {
    /** Whether the map may still be changed. */
    public abstract boolean a();

    /** A changeable copy. */
    public abstract zzfu<K, V> g();

    /** Merges other into this map. */
    public abstract void c(zzfu<K, V> other);

    /** Freezes the map. */
    public abstract void d();
}
