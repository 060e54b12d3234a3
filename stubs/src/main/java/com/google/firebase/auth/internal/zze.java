package com.google.firebase.auth.internal;

/** Stand-in for firebase-auth's parcelled additional user info: two strings and a flag, as read. */
public class zze {
    public final String first;
    public final String second;
    public final boolean flag;

    public zze(String first, String second, boolean flag) {
        this.first = first;
        this.second = second;
        this.flag = flag;
    }
}
