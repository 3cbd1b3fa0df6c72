/*
 * Starts an activity from any Context and adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context,
 * which Android requires there.
 */
package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HyAdXOpenUtils {

    public static void gotoActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
