/*
 * Returns the SIM's country code from the telephony service. When the runtime phone-state
 * permission has not been granted it returns null and does not query the service.
 */
package com.norroro.weather.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public class TelephonyManagerUtil {
    /**
     * get user sim country iso 2 code, or null when the phone state permission is missing
     */
    public static String getSimCountryIso2(Context context) {
        // Below API 23 (M) permissions are granted at install time, so the runtime check is only
        // made on M and later.
        boolean isPermissionDenied = SystemUtils.isAtLeastSdk(Build.VERSION_CODES.M)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
        if (isPermissionDenied) {
            return null;
        }
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

}
