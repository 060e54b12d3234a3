package com.google.ads;

/** Stand-in for the legacy Google ads AdRequest (only its ErrorCode type is named). */
public class AdRequest {
    public enum ErrorCode {
    }
}
