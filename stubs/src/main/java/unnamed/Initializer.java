package unnamed;

import android.content.Context;

/** Stand-in for the library AppStarter starts: keeps the application context it is given. */
public class Initializer {
    private static final Initializer INSTANCE = new Initializer();

    public volatile Context context;

    public static Initializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
