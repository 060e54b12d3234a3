/*
 * Holds a default instance, an info string and an object array, and decodes an int of flags from
 * the leading chars of the info string at construction. isProto2 tests the bit with value 2, and
 * getSyntax tests the bit with value 1 to choose between zzep.zzc.i and zzep.zzc.j.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzep;
import com.google.android.gms.internal.firebase_perf.zzga;

public final class RawMessageInfo implements MessageInfo {
    public final zzga defaultInstance;
    public final String info;
    public final Object[] objects;

    public final int flags;

    public RawMessageInfo(zzga defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;

        // info needs at least one char. A first char below 0xD800 is the whole value: a first char
        // of 3, for example, gives flags 3, so both flag bits read as set.
        char c = info.charAt(0);
        if (c < 0xD800) {
            flags = c;
            return;
        }
        // flags span several chars, 13 bits each
        int i = c & 0x1FFF;
        int mask = 13;
        char d;
        int j = 1;
        // Trace: chars 0xD801 then 0x0002 give i = 0x1801, and the second char ends the loop, so
        // flags = 0x1801 | (2 << 13) = 0x5801. If every char from the start is 0xD800 or above,
        // charAt runs past the end and throws.
        while ((d = info.charAt(j++)) >= 0xD800) {
            i |= (d & 0x1FFF) << mask;
            mask += 13;
        }
        flags = i | (d << mask);
    }

    @Override
    public final boolean isProto2() {
        return (flags & 2) == 2;
    }

    @Override
    public final zzga getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final int getSyntax() {
        return (flags & 1) == 1
                ? zzep.zzc.i
                : zzep.zzc.j;
    }

    public final String getInfo() {
        return info;
    }

    public final Object[] getObjects() {
        return objects;
    }
}
