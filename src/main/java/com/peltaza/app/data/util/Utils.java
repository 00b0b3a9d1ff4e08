/*
 * Supplies a device identifier that a locally stored preference can override, and checks by
 * package name whether another app is installed.
 */
package com.peltaza.app.data.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;

import timber.log.Timber;

public class Utils {

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as empty, which selects the system ID below.
        String fakeImei = preferences.getString("fake_device_id", "");

        if (fakeImei.isEmpty()) {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {
            return fakeImei;
        }
    }

    /**
     * Returns true when the package manager knows the given package name; a lookup failure maps to
     * false rather than propagating.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean appInstalled;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
            Timber.d("activity found");
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
            Timber.d("activity not found");
        }
        return appInstalled;
    }

}
