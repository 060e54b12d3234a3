package unnamed;

/** Stand-in for the ad-measurement SDK's ad session (only registered and listed). */
public class SessionProxy {
}
