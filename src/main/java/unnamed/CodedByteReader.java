/*
 * Reads a slice of a byte array as protocol-buffer-style input that supports nested length limits.
 * b() reports how many bytes have been consumed from the slice start. c() installs a new limit
 * measured from that start, hides any bytes past it by shrinking bufferSize, and remembers the
 * hidden count in bufferSizeAfterLimit. It returns the previous limit so a caller can restore it
 * when the nested part is done.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzdx;
import com.google.android.gms.internal.firebase_perf.zzfa;

public final class CodedByteReader extends zzdx {
    public final byte[] buffer;
    public int bufferSize;
    public int bufferSizeAfterLimit;
    public int bufferPos;
    public int bufferStart;
    /**
     * Integer.MAX_VALUE means no limit is active yet.
     */
    public int currentLimit = Integer.MAX_VALUE;

    /**
     * bufferSize holds the exclusive end index offset + length, not the length itself; the
     * immutable flag is not stored.
     */
    public CodedByteReader(byte[] buffer, int offset, int length, boolean immutable) {
        super(null);
        this.buffer = buffer;
        this.bufferSize = (offset + length);
        this.bufferStart = offset;
        this.bufferPos = offset;
    }

    @Override
    public final int b() {
        return this.bufferPos - this.bufferStart;
    }

    @Override
    public final int c(int byteLimit) throws zzfa {
        if (byteLimit < 0) {
            throw new zzfa("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // Turns the requested length into a limit measured from bufferStart: with 3 bytes consumed
        // and a request of 4, the limit becomes 7.
        byteLimit += b();
        int i = this.currentLimit;
        // A nested limit may not reach past the enclosing one; a length running beyond it is
        // reported as truncated input.
        if (byteLimit > i) {
            throw new zzfa("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.");
        }
        this.currentLimit = byteLimit;
        // Restores the bytes hidden by the previous limit first, so the new hidden count is
        // computed against the full slice and not against an already shortened one.
        this.bufferSize += this.bufferSizeAfterLimit;
        int j;
        // Example: 10 bytes from the start with a limit of 4 hides 6, so bufferSize drops by 6.
        if ((j = this.bufferSize - this.bufferStart) > byteLimit) {
            this.bufferSizeAfterLimit = (j - byteLimit);
            this.bufferSize -= this.bufferSizeAfterLimit;
        } else {
            this.bufferSizeAfterLimit = 0;
        }
        // The old limit is handed back so the caller can reinstate it after reading the limited
        // section.
        return i;
    }
}
