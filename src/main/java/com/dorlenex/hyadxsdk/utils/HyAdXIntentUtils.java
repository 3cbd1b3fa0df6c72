/*
 * Classifies ad links and checks whether an installed app can open one.
 */
package com.dorlenex.hyadxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class HyAdXIntentUtils {

    //非http/https协议的链接视为deeplink
    public static boolean isDeepLink(String url) {
        String scheme = Uri.parse(url).getScheme();
        // Any scheme other than http or https counts, so a URL with the scheme myapp is a deep
        // link, and so is one with no scheme, because null matches neither.
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    //已安装的应用中有能打开该链接的
    public static boolean canHandleApplicationUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // True when at least one installed activity accepts ACTION_VIEW for this URL.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
