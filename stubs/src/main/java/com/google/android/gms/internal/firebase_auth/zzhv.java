package com.google.android.gms.internal.firebase_auth;

/** Stand-in for a firebase-auth shaded protobuf interface (no member is called). */
public interface zzhv<T> {
}
