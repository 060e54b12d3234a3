package com.dorrivo.reflection;

/**
 * Class-path checks for the optional partner libraries.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {}

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
