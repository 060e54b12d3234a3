package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded Guava ImmutableCollection.Builder (its capacity rule). */
public abstract class zzs<E> {
    /** A capacity of at least minCapacity, growing oldCapacity by half; MAX_VALUE on overflow. */
    public static int a(int oldCapacity, int minCapacity) {
        int capacity = oldCapacity + (oldCapacity >> 1) + 1;
        if (capacity < minCapacity) {
            capacity = minCapacity;
        }
        return capacity < 0 ? Integer.MAX_VALUE : capacity;
    }
}
