package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads signal source: a function and the input it is applied to. */
public class zzdbs {
    /** Function applied to the input. */
    public interface zza {
        Object a(Object input);
    }

    public final zza a;
    public final Object c;

    public zzdbs(zza a, Object c) {
        this.a = a;
        this.c = c;
    }
}
