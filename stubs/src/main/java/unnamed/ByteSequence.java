package unnamed;

/** Stand-in for protobuf-lite's TextFormatEscaper.ByteSequence. */
public interface ByteSequence {
    int size();

    byte byteAt(int index);
}
