package unnamed;

/** Stand-in: the Zalo sign-in SDK's session-check callback (see ZaloSDK, p34.k). */
public abstract class f34 {
    public abstract void a(int resultCode);
}
