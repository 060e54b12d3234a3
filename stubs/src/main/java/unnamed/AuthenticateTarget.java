package unnamed;

/** Stand-in for the Zalo sign-in SDK's choice of where to sign in (see ZaloSDK). */
public enum AuthenticateTarget {
    APP,
    APP_OR_WEB
}
