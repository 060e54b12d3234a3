package com.google.android.gms.internal.ads;

/** Stand-in for a Play services ads function interface. */
public interface zzdnx {
    Object apply(Object input);
}
