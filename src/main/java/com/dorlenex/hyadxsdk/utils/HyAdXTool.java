/*
 * Converts dp to pixels by display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;

public class HyAdXTool {

    public static int DpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
