/*
 * Declares an empty zzhv implementation typed over zzfw, with no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth.zzfw;
import com.google.android.gms.internal.firebase_auth.zzhv;

public final class DefaultSerializer implements zzhv<zzfw> {}
