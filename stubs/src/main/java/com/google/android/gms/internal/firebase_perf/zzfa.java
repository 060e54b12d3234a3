package com.google.android.gms.internal.firebase_perf;

import java.io.IOException;

/** Stand-in for firebase-perf's shaded protobuf InvalidProtocolBufferException. */
public class zzfa extends IOException {
    public zzfa(String message) {
        super(message);
    }
}
