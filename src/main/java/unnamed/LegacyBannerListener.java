package unnamed;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationBannerAdapter;

/**
 * Deprecated callback through which a mediation banner adapter reports a failed load.
 */
@Deprecated public interface LegacyBannerListener {

   /**
    * Method called when an {@link AdRequest} failed.
    */
   public void onAdLoadFailed(MediationBannerAdapter<?, ?> adapter, AdRequest.ErrorCode errorCode);
}
