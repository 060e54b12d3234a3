package unnamed;

/** Stand-in for the Zalo sign-in SDK's sign-in result (only passed along; see ZaloSDK). */
public class ZaloOAuthResult {
}
