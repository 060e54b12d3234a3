package unnamed;

import com.google.android.gms.internal.firebase_auth.zzjc;

/** Stand-in for protobuf-lite's MessageInfo, as firebase-auth ships it. */
public interface MessageDescriptor {
    boolean isProto2();

    zzjc getMessage();

    int getSyntax();
}
