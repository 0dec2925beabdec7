/*
 * Reports whether the app holds given Android permissions, treating devices below API 23 as
 * granted because runtime permission checks start there. It also defines a permission array and
 * request codes for callers.
 */
package com.quasavex.cortex_scan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

public class PermissionUtils {

    public static final String[] WRITE_CAMERA_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    public static final int CAMERA_PERMISSIONS_REQUEST_CODE = 35;
    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 36;
    public static final int CAMERA_STORAGE_PERMISSION_CODE = 37;

    public static boolean verifyPermissions(Context context, String[] permissions) {
        // LOLLIPOP_MR1 is API 22; at or below it, permissions are granted at install, so the check
        // is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;

        // Returns false at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
