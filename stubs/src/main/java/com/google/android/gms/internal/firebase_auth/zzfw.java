package com.google.android.gms.internal.firebase_auth;

/** Stand-in for a firebase-auth shaded protobuf type (only named as a type argument). */
public class zzfw {
}
