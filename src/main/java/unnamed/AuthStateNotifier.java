/*
 * A Runnable that gets the list from FirebaseAuth.n(auth) for the stored FirebaseAuth and calls
 * a(auth) on each element in list order, on whatever thread runs it.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

import java.util.Iterator;
import java.util.List;

public final class AuthStateNotifier implements Runnable {
  public final FirebaseAuth auth;

  public AuthStateNotifier(FirebaseAuth auth) {
    this.auth = auth;
  }

  @Override
  public final void run() {
    Iterator<FirebaseAuth.a> it = ((List<FirebaseAuth.a>) FirebaseAuth.n(auth)).iterator();
    while (it.hasNext()) {
      FirebaseAuth.a l = it.next();
      l.a(auth);
    }
  }
}
