/*
 * Asks for camera, storage and phone-state permissions once, on the first launch recorded in
 * AppPreferences, and subclasses get this by calling super.onCreate. System results are passed to
 * EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. When a denial is
 * permanent, the user is shown a dialog that leads to the app's settings.
 */
package com.talrivex.magnifier.activity.guide;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.talrivex.magnifier.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import pub.devrel.easypermissions.AfterPermissionGranted;
import unnamed.AppPreferences;

public class BaseLauncherActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private final int requestCode = 10001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.getInstance().isFirstLaunch()) {
            requestCameraPermission();
            // The flag is cleared as soon as the request is issued, not when a result arrives, so
            // a later launch does not ask again here even after a denial.
            AppPreferences.getInstance().setFirstLaunch(false);
        }
    }

    @AfterPermissionGranted(requestCode)
    public void requestCameraPermission() {
        // Only CAMERA is checked; if it is already held, none of the four permissions is
        // requested.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), requestCode,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, EasyPermissions never learns the result, and neither the
        // callbacks nor the annotated method run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A plain denial does nothing; only a permission the user blocked permanently sends them
        // to settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
}
