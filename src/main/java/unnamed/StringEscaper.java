/*
 * Turns the bytes of a zzdl, read through a ByteSequenceAdapter, into printable text with C-style
 * escapes. Common control characters, the backslash and both quotes get named escapes. Other
 * printable ASCII is copied as is, and every remaining byte becomes a three-digit octal escape.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzdl;

public final class StringEscaper {
  public static String escapeBytes(zzdl result) {
    ByteSequence buffer = new ByteSequenceAdapter(result);
    StringBuilder sb = new StringBuilder(buffer.size());
    for (int i = 0; i < buffer.size(); i++) {
      byte b = buffer.byteAt(i);
      switch (b) {
        // Java does not recognize \a or \v, apparently.
        case (byte) '\007':
          sb.append("\\a");
          break;
        case (byte) '\b':
          sb.append("\\b");
          break;
        case (byte) '\f':
          sb.append("\\f");
          break;
        case (byte) '\n':
          sb.append("\\n");
          break;
        case (byte) '\r':
          sb.append("\\r");
          break;
        case (byte) '\t':
          sb.append("\\t");
          break;
        case (byte) '\013':
          sb.append("\\v");
          break;
        case (byte) '\\':
          sb.append("\\\\");
          break;
        case (byte) '\'':
          sb.append("\\'");
          break;
        case (byte) '"':
          sb.append("\\\"");
          break;
        default:
          // Bytes are signed, so values 0x80 to 0xFF arrive negative, fail this range check and
          // take the octal form.
          if (b >= 0x20 && b <= 0x7e) {
            sb.append((char) b);
          } else {
            sb.append('\\');
            // The digits take the top 2, middle 3 and low 3 of the byte's 8 bits; sign extension
            // only sets bits above those masks, e.g. 0xC3 (-61) becomes \303.
            sb.append((char) ('0' + ((b >>> 6) & 3)));
            sb.append((char) ('0' + ((b >>> 3) & 7)));
            sb.append((char) ('0' + (b & 7)));
          }
          break;
      }
    }
    return sb.toString();
  }
}
