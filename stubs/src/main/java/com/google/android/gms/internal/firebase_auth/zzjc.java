package com.google.android.gms.internal.firebase_auth;

/** Stand-in for firebase-auth's shaded protobuf MessageLite. */
public interface zzjc {
}
