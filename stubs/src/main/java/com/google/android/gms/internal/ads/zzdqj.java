package com.google.android.gms.internal.ads;

/** Stand-in for Play services ads' AsyncFunction used as a failure fallback. */
public interface zzdqj {
    zzdri zzf(Object input);
}
