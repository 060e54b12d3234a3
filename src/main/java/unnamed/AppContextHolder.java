/*
 * Keeps a process-wide application Context and log level in static fields; init sets them and
 * getPackageName reads them. Exceptions are swallowed, so getPackageName returns null until an
 * init succeeds.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;
    public static int logLevel;

    public static void init(Context context, boolean isLoggable, int logLevel){
        try {
            AppContextHolder.logLevel = logLevel;
            appContext = context.getApplicationContext();
        } catch (Exception e){

        }
    }

    public static String getPackageName(){
        String packageName = null;
        try {
            packageName = appContext.getPackageName();
        } catch (Exception e){

        }

        return packageName;
    }
}
