/*
 * Turns a File into a Uri another app can open. On Android 7.0 and later this is a FileProvider
 * content Uri with read and write grants; before that it is a plain file Uri.
 */
package com.fenvolin.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUriUtils {

    public static Uri getFileUri(Context context, File file, Intent intent) {
        int granted = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        return buildFileUri(context, file, intent, granted);
    }

    private static Uri buildFileUri(Context context, File file, Intent intent, int flags) {
        Uri fileUri;

        if (isNougatOrAbove()) {
            try {
                fileUri = FileProvider.getUriForFile(context, "com.fenvolin.hefeibus.fileProvider", file);
            } catch (Throwable tr) {
                // If the provider cannot map the file, a file Uri is returned and no permission is
                // granted.
                return getFileUriFromPath(file);
            }
            // With an intent, the grant travels to whoever receives it. Without one, the
            // permission is granted to this app's own package.
            if (intent != null) {
                intent.addFlags(flags);
            } else {
                String packageName = context.getPackageName();
                context.grantUriPermission(packageName, fileUri, flags);
            }
        } else {
            fileUri = getFileUriFromPath(file);
        }

        return fileUri;
    }

    private static Uri getFileUriFromPath(File file) {
        try {
            return Uri.fromFile(file);
        } catch (Throwable tr) {
            // Failure is signalled by Uri.EMPTY, never null.
            return Uri.EMPTY;
        }
    }

    private static boolean isNougatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
