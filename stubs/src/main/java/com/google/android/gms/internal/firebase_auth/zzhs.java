package com.google.android.gms.internal.firebase_auth;

/** Stand-in for firebase-auth's shaded protobuf syntax constants. */
public final class zzhs {
    private zzhs() {
    }

    public static final class zzd {
        /** proto2 */
        public static final int i = 1;
        /** proto3 */
        public static final int j = 2;

        private zzd() {
        }
    }
}
