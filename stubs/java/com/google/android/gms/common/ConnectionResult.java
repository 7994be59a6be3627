/*
 * Stand-in for the Google Play services ConnectionResult codes, written for this app's calls
 * (GcmRegistrar). Play services is a device service that no machine here has.
 */
package com.google.android.gms.common;

/**
 * Result codes of GooglePlayServicesUtil.isGooglePlayServicesAvailable.
 */
public class ConnectionResult {

    /**
     * This is the only code defined here, unlike Play services, which also defines failure codes.
     */
    public static final int SUCCESS = 0;
}
