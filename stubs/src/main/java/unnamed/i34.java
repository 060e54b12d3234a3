package unnamed;

/** Stand-in: the Zalo sign-in SDK's sign-in targets under their short name (see ZaloSDK). */
public final class i34 {
    public static final AuthenticateTarget APP = AuthenticateTarget.APP;

    private i34() {
    }
}
