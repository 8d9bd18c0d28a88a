/*
 * Process-wide singleton that checks the three entries of PERMISSIONS against its current
 * Activity. deniedPermissions collects the ungranted ones; isAllPermissionAvailable is true when
 * that list is empty, and requestPermissionIfDenied asks only for those, so the answer reaches the
 * activity's onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
 */
package com.telrania.videoslideshow.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks and requests the storage and audio permissions that saving a video needs.
 */
public class RuntimePermissionHelper {

    public static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    private static RuntimePermissionHelper instance;
    private Activity activity;

    private RuntimePermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the first caller's activity is stored; later calls return the same instance unchanged,
     * so setActivity must be used to point it at another activity.
     */
    public static synchronized RuntimePermissionHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new RuntimePermissionHelper(activity);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isAllPermissionAvailable() {
        return deniedPermissions().isEmpty();
    }

    public void requestPermissionIfDenied() {
        ArrayList<String> denied = deniedPermissions();
        // Nothing is requested when every permission is already granted.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private ArrayList<String> deniedPermissions() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
