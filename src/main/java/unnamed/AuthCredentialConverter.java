/*
 * Converts a Firebase AuthCredential into a zzfm for the given providerId. It tests the
 * credential's runtime class against each supported credential type in turn and passes it to that
 * type's static converter. A null credential is rejected by Preconditions.checkNotNull before any
 * test, and a type matching no branch throws IllegalArgumentException.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth.zzfm;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.GithubAuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.PlayGamesAuthCredential;
import com.google.firebase.auth.TwitterAuthCredential;
import com.google.firebase.auth.zzf;

public final class AuthCredentialConverter {

  public static zzfm toIdpCredential(AuthCredential credential, String providerId) {
    Preconditions.checkNotNull(credential);
    // isAssignableFrom also accepts subclasses, so the first listed type that a credential's class
    // extends picks the branch.
    if (GoogleAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return GoogleAuthCredential.H2(((GoogleAuthCredential) credential), providerId);
    }
    if (FacebookAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return FacebookAuthCredential.H2(((FacebookAuthCredential) credential), providerId);
    }
    if (TwitterAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return TwitterAuthCredential.H2(((TwitterAuthCredential) credential), providerId);
    }
    if (GithubAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return GithubAuthCredential.H2(((GithubAuthCredential) credential), providerId);
    }
    if (PlayGamesAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return PlayGamesAuthCredential.H2(((PlayGamesAuthCredential) credential), providerId);
    }
    if (zzf.class.isAssignableFrom(credential.getClass())) {
      return zzf.J2(((zzf) credential), providerId);
    }
    throw new IllegalArgumentException("Unsupported credential type.");
  }
}
