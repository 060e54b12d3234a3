/*
 * Shared single instance of zzdqj whose zzf ignores its argument and returns zzdqw.g(null).
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdqj;
import com.google.android.gms.internal.ads.zzdqw;
import com.google.android.gms.internal.ads.zzdri;

public final class FailureFallback implements zzdqj {
    public static final zzdqj INSTANCE = new FailureFallback();

    @Override
    public final zzdri zzf(Object th) {
        return zzdqw.g(null);
    }
}
