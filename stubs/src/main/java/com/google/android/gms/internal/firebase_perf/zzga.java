package com.google.android.gms.internal.firebase_perf;

/** Stand-in for firebase-perf's shaded protobuf MessageLite. */
public interface zzga {
}
