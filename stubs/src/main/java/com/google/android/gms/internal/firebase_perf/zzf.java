package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded Guava Preconditions.checkNotNull. */
public final class zzf {
    private zzf() {
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
