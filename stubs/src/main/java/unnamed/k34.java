package unnamed;

/** Stand-in: the Zalo sign-in SDK's sign-in result under its short name (see ZaloSDK). */
public class k34 extends ZaloOAuthResult {
}
