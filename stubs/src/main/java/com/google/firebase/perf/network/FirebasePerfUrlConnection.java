// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (not served here):
// the monitoring service is not rebuilt; a connection is handed back unwrapped.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {}

    /** Returns the connection it is given. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
