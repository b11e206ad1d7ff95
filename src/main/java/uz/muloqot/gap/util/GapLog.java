package uz.muloqot.gap.util;

import android.util.Log;

/**
 * The app's logger: each call goes to android.util.Log under the given tag.
 */
public class GapLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
