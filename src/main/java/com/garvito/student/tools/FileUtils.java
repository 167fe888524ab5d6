/*
 * Resolves the app's storage folder and deletes single files.
 */
package com.garvito.student.tools;

import android.content.Context;

import java.io.File;

public class FileUtils {
    /** The app's folder for recordings and downloads. */
    public static String getFileBasePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and then the
        // internal files folder is used instead.
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }
}
