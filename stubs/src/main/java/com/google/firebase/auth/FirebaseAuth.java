package com.google.firebase.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AuthUserListener;

/**
 * Stand-in for firebase-auth's FirebaseAuth (sign-in is not rebuilt): only its three listener
 * lists, read through the static accessors the code calls.
 */
public class FirebaseAuth {
    /** Listener called with the auth object. */
    public interface a {
        void a(FirebaseAuth auth);
    }

    /** State listener called with the auth object. */
    public interface b {
        void a(FirebaseAuth auth);
    }

    private final List<AuthUserListener> userListeners = new CopyOnWriteArrayList<>();
    private final List<b> stateListeners = new CopyOnWriteArrayList<>();
    private final List<a> tokenListeners = new CopyOnWriteArrayList<>();

    public static List<AuthUserListener> f(FirebaseAuth auth) {
        return auth.userListeners;
    }

    public static List<b> j(FirebaseAuth auth) {
        return auth.stateListeners;
    }

    public static List<a> n(FirebaseAuth auth) {
        return auth.tokenListeners;
    }
}
