/*
 * Callable that, each time it runs, reads fields of the stored zzdbs and wraps the resulting value
 * in a new zzdbp.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdbp;
import com.google.android.gms.internal.ads.zzdbs;

import java.util.concurrent.Callable;

public final class ProviderCallable implements Callable {
  public final zzdbs source;

  public ProviderCallable(zzdbs source) {
    this.source = source;
  }


  @Override
  public final Object call() {
    return new zzdbp(this.source.a.a(this.source.c));
  }
}
