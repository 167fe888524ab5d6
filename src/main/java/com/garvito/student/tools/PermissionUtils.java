/*
 * Finds the permissions not yet granted and tells whether a request's results grant them all.
 */
package com.garvito.student.tools;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** The screens' permission flow: what is still to ask for, and whether an answer grants all. */
public class PermissionUtils {
    public static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty array means every permission is already granted and no request is needed.
        return missing.toArray(new String[0]);
    }

    public static boolean granted(int[] grantResults) {
        // An empty result, which Android gives when a request is interrupted, counts as not
        // granted.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
