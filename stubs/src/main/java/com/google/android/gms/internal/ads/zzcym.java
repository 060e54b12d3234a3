package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads consumer interface (fills a Bundle). */
public interface zzcym {
    void a(Object obj);
}
