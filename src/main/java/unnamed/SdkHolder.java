/*
 * Static access to a single SdkInitializer, which is always initialised with the application
 * context rather than the caller's context.
 */
package unnamed;

import android.content.Context;

public final class SdkHolder {
    public static SdkInitializer sdk = new SdkInitializer();

    public static void initialize(final Context context) {
        sdk.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return sdk.isInitialized();
    }
}
