/*
 * Stand-in for Google Play services' availability check, written for this app's calls
 * (GcmRegistrar). The real one asks the device's Play services app, which no machine here has;
 * this one stands for that device service: the messaging stand-in (GoogleCloudMessaging) is always
 * there, so the check always succeeds.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of the messaging service.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * Always ConnectionResult.SUCCESS: the stand-in service runs in this process.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error here can be fixed by the user, as there is nothing to install or update.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    /**
     * A plain dialog that names the error code.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // This builds a dialog for any code, SUCCESS included, whereas Play services returns null
        // for codes it cannot resolve.
        return new AlertDialog.Builder(activity)
                .setMessage("Lỗi dịch vụ Google Play (mã " + errorCode + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
