/*
 * Adds no members of its own to zzew; INSTANCE is the single shared instance.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzew;

public final class DefaultFactory implements zzew {

    public static final zzew INSTANCE = new DefaultFactory();
}
