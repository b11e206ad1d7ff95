/*
 * Stand-in for Google Play services' availability check: it answers SUCCESS, so the app's tracking
 * calls run against the stand-in tracker.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
