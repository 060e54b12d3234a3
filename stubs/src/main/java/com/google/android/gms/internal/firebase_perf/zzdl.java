package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded protobuf ByteString (its length and byte at an index). */
public abstract class zzdl {
    public abstract int size();

    public abstract byte byteAt(int index);
}
