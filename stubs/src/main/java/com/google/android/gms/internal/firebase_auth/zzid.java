package com.google.android.gms.internal.firebase_auth;

/** Stand-in for firebase-auth's shaded protobuf LazyField: a message parsed on first read. */
public abstract class zzid {
    /** The parsed value. */
    public abstract zzjc e();

    /** Sets the value; returns the old one. */
    public abstract zzjc d(zzjc value);
}
