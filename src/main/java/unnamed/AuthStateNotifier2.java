/*
 * Runnable that announces a user change on FirebaseAuth. It first passes currentUser to each
 * AuthUserListener in the list returned by FirebaseAuth.f(auth). Then it hands auth to each
 * FirebaseAuth.b in the list from FirebaseAuth.j(auth), so user listeners always run before state
 * listeners.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthStateNotifier2 implements Runnable {
   public AuthStateNotifier2(FirebaseAuth auth, AuthUser currentUser) {
      this.auth = auth;
      this.currentUser = currentUser;
   }

   public final FirebaseAuth auth;
   public final AuthUser currentUser;

   @Override
   public final void run() {
      for (AuthUserListener listener : (List<AuthUserListener>) FirebaseAuth.f(auth)) {
         listener.onAuthUserChanged(currentUser);
      }

      for (FirebaseAuth.b stateListener : (List<FirebaseAuth.b>) FirebaseAuth.j(auth)) {
          stateListener.a(auth);
      }

   }
}
