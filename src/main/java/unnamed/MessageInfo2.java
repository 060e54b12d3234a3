package unnamed;

import com.google.android.gms.internal.firebase_auth.zzhs;
import com.google.android.gms.internal.firebase_auth.zzjc;

public final class MessageInfo2  implements MessageDescriptor {
  public final zzjc message;
  public final String info;
  public final Object[] objects;
  /**
   * Flags decoded from the leading characters of info.
   */
  public final int flags;

  /**
   * Constructs a new instance.
   *
   * @param message the default instance of the containing message
   * @param info the string encoding of structural information about the message
   * @param objects objects referenced by the structural information
   */
  public MessageInfo2(zzjc message, String info, Object[] objects) {
    this.message = message;
    this.info = info;
    this.objects = objects;

    // The flags are stored in 13-bit chunks; chars at or above 0xD800 mean more chunks follow.
    int position = 0;
    // info must be non-empty, and a multi-char value must end with a char below 0xD800, or charAt
    // throws.
    char c = info.charAt(position);
    if (c < 0xD800) {
      this.flags = c;
    } else {
      // Example: 0xE001 then 0x0002 gives 1 | (2 << 13) = 16385.
      int result = c & 0x1fff;
      int shift = 13;
      while ((c = info.charAt(++position)) >= 0xD800) {
        result |= (c & 0x1fff) << shift;
        shift += 13;
      }
      this.flags = result | (c << shift);
    }
  }

  @Override
  public final boolean isProto2() {
    // Bit 1 is the proto2 flag; bit 0 picks the constant getSyntax returns.
    return (flags & 0x2) == 0x2;
  }

  @Override
  public final zzjc getMessage() {
    return message;
  }

  @Override
  public final int getSyntax() {
    return (flags & 0x1) == 0x1 ? zzhs.zzd.i : zzhs.zzd.j;
  }

  /**
   * Returns the string encoding of the message's structure information.
   */
  public final String getInfo() {
    return info;
  }

  /**
   * Returns the objects passed in with the structure information.
   */
  public final Object[] getObjects() {
    return objects;
  }
}
