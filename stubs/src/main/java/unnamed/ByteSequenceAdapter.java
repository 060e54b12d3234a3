package unnamed;

import com.google.android.gms.internal.firebase_perf.zzdl;

/** Stand-in for protobuf-lite's ByteString view as a ByteSequence: reads straight through. */
public final class ByteSequenceAdapter implements ByteSequence {
    private final zzdl bytes;

    public ByteSequenceAdapter(zzdl bytes) {
        this.bytes = bytes;
    }

    @Override
    public int size() {
        return bytes.size();
    }

    @Override
    public byte byteAt(int index) {
        return bytes.byteAt(index);
    }
}
