package unnamed;

/** Stand-in for firebase-auth's signed-in user (only passed along). */
public class AuthUser {
}
