/*
 * Stand-in for the Fabric crash-reporting service, which can't be had here: with() takes the kits
 * and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
