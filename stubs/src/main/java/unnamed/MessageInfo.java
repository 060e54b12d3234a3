package unnamed;

import com.google.android.gms.internal.firebase_perf.zzga;

/** Stand-in for protobuf-lite's MessageInfo, in the form UnsupportedDescriptor implements. */
public interface MessageInfo {
    boolean isFlagSet();

    zzga getMessage();

    int getType();
}
