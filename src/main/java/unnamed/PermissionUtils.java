/*
 * Reports whether a permission is granted, using checkSelfPermission above API level 22 and
 * checkCallingOrSelfPermission on older levels.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT > 22) {
            try {
                return context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                // On the newer path an exception counts as granted.
                return true;
            }
        }
        try {
            return context.checkCallingOrSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            // On the older path an exception is printed and counts as not granted.
            e.printStackTrace();
        }
        return false;
    }
}
