package unnamed;

/** Stand-in for firebase-auth's internal listener told of the current user. */
public interface AuthUserListener {
    void onAuthUserChanged(AuthUser user);
}
