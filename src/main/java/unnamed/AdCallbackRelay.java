/*
 * Relays callbacks that arrive through the inherited zzasx interface to four listeners given at
 * construction, and ignores each IObjectWrapper argument. K4 reports a click to the zzbqw
 * listener's onAdClicked. K7 and q2 go to the zzbsu listener, Y2 and Y5 go to the zzbrx listener,
 * and b7 and q4 go to the zzbwd listener. L2, T1, c4, i1 and zzb have empty bodies and forward
 * nothing.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzasx;
import com.google.android.gms.internal.ads.zzatc;
import com.google.android.gms.internal.ads.zzbqw;
import com.google.android.gms.internal.ads.zzbrx;
import com.google.android.gms.internal.ads.zzbsu;
import com.google.android.gms.internal.ads.zzbwd;
import com.google.android.gms.internal.ads.zzcrk;

public final class AdCallbackRelay extends zzasx {
   public final zzbsu videoListener;
   public final zzbqw clickListener;
   public final zzbrx lifecycleListener;
   public final zzbwd rewardListener;

   /**
    * The listeners are stored as given with no null checks, so a null listener fails only when its
    * first callback arrives.
    */
   public AdCallbackRelay(zzcrk adConfig, zzbsu videoListener, zzbqw clickListener, zzbrx lifecycleListener, zzbwd rewardListener) {
      this.videoListener = videoListener;
      this.clickListener = clickListener;
      this.lifecycleListener = lifecycleListener;
      this.rewardListener = rewardListener;
   }

   @Override
   public final void K4(IObjectWrapper wrapper) {
      this.clickListener.onAdClicked();
   }

   @Override
   public final void K7(IObjectWrapper wrapper) {
      this.videoListener.zztz();
   }

   @Override
   public final void L2(IObjectWrapper wrapper, int code) {

   }

   @Override
   public final void T1(IObjectWrapper wrapper, int code) {

   }

   @Override
   public final void Y2(IObjectWrapper wrapper) throws RemoteException {
      this.lifecycleListener.F0();
   }

   @Override
   public final void Y5(IObjectWrapper wrapper) {
      this.lifecycleListener.D0();
   }

   @Override
   public final void b7(IObjectWrapper wrapper) {
      this.rewardListener.q();
   }

   @Override
   public final void c4(IObjectWrapper wrapper) {

   }

   @Override
   public final void i1(IObjectWrapper wrapper) {

   }

   @Override
   public final void q2(IObjectWrapper wrapper) {
      this.videoListener.zzua();
   }

   /**
    * This is the only forwarding callback that passes data on: its zzatc item reaches the reward
    * listener unchanged.
    */
   @Override
   public final void q4(IObjectWrapper wrapper, zzatc item) {
      this.rewardListener.C(item);
   }

   @Override
   public final void zzb(Bundle bundle) {

   }
}
