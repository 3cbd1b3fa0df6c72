/*
 * Stand-in for the host app's file provider: it is the host's, not the plug-in's. The plug-in loads it
 * through the host's class loader to hand a downloaded APK to the installer as a content Uri.
 */
package com.dorlenex.hyadxopensdk.fileprovider;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class HyAdXOpenFileProvider {

    /** A content Uri for a file under the context's files folder: content://AUTHORITY/files/RELATIVE_PATH. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String root = context.getFilesDir().getAbsolutePath();
        String path = file.getAbsolutePath();
        if (!path.startsWith(root + File.separator)) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .path("files/" + path.substring(root.length() + 1)).build();
    }
}
