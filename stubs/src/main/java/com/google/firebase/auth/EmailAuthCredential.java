/*
 * Unlike firebase-auth's class, this stub does not extend AuthCredential.
 */
package com.google.firebase.auth;

/** Stand-in for firebase-auth's EmailAuthCredential (sign-in is not rebuilt): holds what was read. */
public class EmailAuthCredential {
    public final String email;
    public final String password;
    public final String privacyPolicyVersion;
    public final String transportVersion;
    public final boolean flag;

    public EmailAuthCredential(String email, String password, String privacyPolicyVersion,
            String transportVersion, boolean flag) {
        this.email = email;
        this.password = password;
        this.privacyPolicyVersion = privacyPolicyVersion;
        this.transportVersion = transportVersion;
        this.flag = flag;
    }
}
