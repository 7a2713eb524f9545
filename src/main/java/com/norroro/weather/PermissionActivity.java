package com.norroro.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Started by the widgets when the location permission is missing: asks for it, and once granted
 * starts locating the device so the widgets get a city. Finishes either way.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_LOCATION = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onLocationGranted();
            finish();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onLocationGranted();
        }
        finish();
    }

    private void onLocationGranted() {
        Intent intent = new Intent("com.norroro.weather.START_AUTO_LOCATION_TASK_ACTION");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
