/*
 * Rounds dp times density, e.g. 32 dp at 2.0 gives 64.
 */
package uz.muloqot.gap.util;

import android.content.Context;

public class Utils {

    public static int convertDpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
