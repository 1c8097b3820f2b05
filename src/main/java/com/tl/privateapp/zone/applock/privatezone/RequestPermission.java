/*
 * Each of the three buttons hands off to the system. Two open settings screens by action string,
 * the overlay screen scoped to this package. The third asks for camera and storage at run time in
 * one request.
 */
package com.tl.privateapp.zone.applock.privatezone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * One button for each permission the lock needs: usage access for LockService, drawing over
 * other apps for the lock screen, and camera and storage at run time.
 */
public class RequestPermission extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_permission);
        findViewById(R.id.usageAccess).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The string equals Settings.ACTION_USAGE_ACCESS_SETTINGS. The user turns access
                // on there by hand, and LockService's usage event query depends on it.
                RequestPermission.this.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            }
        });
        findViewById(R.id.drawOverApps).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The package: uri opens this app's own overlay entry, not the list of every app.
                RequestPermission.this.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + RequestPermission.this.getPackageName())));
            }
        });
        findViewById(R.id.runtimePermissions).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both permissions go in one request. 200 is the request code that the permission
                // result callback receives back.
                ActivityCompat.requestPermissions(RequestPermission.this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 200);
            }
        });
    }
}
