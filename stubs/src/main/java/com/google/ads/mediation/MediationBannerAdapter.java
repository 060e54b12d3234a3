package com.google.ads.mediation;

/** Stand-in for the legacy Google ads MediationBannerAdapter (only named as a type). */
public interface MediationBannerAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends MediationServerParameters> {
}
