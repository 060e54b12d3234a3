package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads signal result: holds the value. */
public class zzdbp {
    public final Object value;

    public zzdbp(Object value) {
        this.value = value;
    }
}
