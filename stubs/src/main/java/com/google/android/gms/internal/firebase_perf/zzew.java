package com.google.android.gms.internal.firebase_perf;

/** Stand-in for a firebase-perf shaded protobuf factory interface (no member is called). */
public interface zzew {
}
