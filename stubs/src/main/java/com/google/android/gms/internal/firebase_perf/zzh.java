package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded Guava Supplier. */
public interface zzh<T> {
    T get();
}
