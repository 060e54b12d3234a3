/*
 * A shared, stateless zzcym whose a puts the int 0 under "native_version" into the Bundle it
 * receives; any other argument type throws ClassCastException.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzcym;

public final class NativeVersionPopulator implements zzcym {
    public static final zzcym INSTANCE = new NativeVersionPopulator();

    @Override
    public final void a(Object obj) {
        ((Bundle) obj).putInt("native_version", 0);
    }
}
