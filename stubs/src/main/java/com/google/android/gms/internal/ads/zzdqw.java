package com.google.android.gms.internal.ads;

/** Stand-in for Play services ads' Futures helpers. */
public final class zzdqw {
    private zzdqw() {
    }

    /** A future already completed with value. */
    public static <V> zzdri<V> g(V value) {
        zzdri<V> future = new zzdri<>();
        future.complete(value);
        return future;
    }
}
