package com.google.android.gms.internal.firebase_perf;

import java.util.AbstractList;

/** Stand-in for firebase-perf's shaded Guava ImmutableList (size and get are what is read). */
public abstract class zzr<E> extends AbstractList<E> {
}
