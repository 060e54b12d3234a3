package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded protobuf CodedInputStream (the members its array reader overrides). */
public abstract class zzdx {
    protected zzdx(Object unused) {
    }

    /** Bytes read so far. */
    public abstract int b();

    /** Pushes a length limit; returns the old one. */
    public abstract int c(int byteLimit) throws zzfa;
}
