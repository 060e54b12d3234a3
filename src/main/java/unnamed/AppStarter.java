/*
 * Starts the shared Initializer singleton with an application, handing it on as a plain Context.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class AppStarter {

    public static void init(Application app) {
        initFromContext(app);
    }

    public static void initFromContext(Context application) {
        Initializer.getInstance().init(application);
    }
}
