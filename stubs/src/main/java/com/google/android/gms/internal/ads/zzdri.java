package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

/** Stand-in for Play services ads' ListenableFuture. */
public class zzdri<V> extends CompletableFuture<V> {
}
