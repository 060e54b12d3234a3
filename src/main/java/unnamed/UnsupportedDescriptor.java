/*
 * MessageInfo implementation in which every method throws NoSuchMethodError, so any query on it
 * fails immediately.
 */
package unnamed;

import com.google.android.gms.internal.firebase_perf.zzga;

public final class UnsupportedDescriptor implements MessageInfo {
   @Override
   public final boolean isFlagSet() {
      throw new NoSuchMethodError();
   }

   @Override
   public final zzga getMessage() {
      throw new NoSuchMethodError();
   }

   @Override
   public final int getType() {
      throw new NoSuchMethodError();
   }
}
