package com.google.ads.mediation;

/** Stand-in for the legacy Google ads MediationServerParameters (only named as a bound). */
public abstract class MediationServerParameters {
}
