/*
 * Reads battery, CPU, GPS, emulator and installed-app facts from the Android system through the
 * given context. Each property is a getter, so every read queries the system again and nothing is
 * cached between reads.
 */
package com.peltaza.app.presentation.ui.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * Reads the device facts that the device-parameter tracking sends (DeviceParamTracker).
 */
class DeviceInfoHelper(val context: Context) {

    class BatteryStatus(
        @SerializedName("level") val level: Int,
        @SerializedName("isCharging") val isCharging: Boolean,
    )

    class DeviceInfoHelperException(cause: Throwable) : Exception(cause)

    /**
     * From the last sticky battery broadcast; level is a percentage, -1 when unknown.
     */
    val batteryStatus: BatteryStatus
        get() {
            // Passing a null receiver returns the last sticky battery intent without registering
            // anything, so there is nothing to unregister afterwards.
            val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            // Each extra falls back to -1 when the intent is null or the extra is missing.
            val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
            val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
            val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            // Level is scaled to a percentage with integer division, e.g. level 45 and scale 50
            // give 90; a negative level or a non-positive scale gives -1. A full battery also
            // counts as charging.
            return BatteryStatus(
                level = if (level >= 0 && scale > 0) level * 100 / scale else -1,
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
            )
        }

    /**
     * Joins the supported ABIs in the platform's order, comma-separated.
     */
    val cpuABI: String
        get() = Build.SUPPORTED_ABIS.joinToString(",")

    /**
     * False when the location service is unavailable or the GPS provider is off.
     */
    val isGPSEnabled: Boolean
        get() = (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)
            ?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true

    /**
     * True as soon as any one of these build-property checks matches.
     */
    val isEmulator: Boolean
        get() = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")

    /**
     * Cores listed under /sys/devices/system/cpu (cpu0, cpu1...); the JVM's count when none are.
     */
    val processorCoreNumber: Int
        get() = File("/sys/devices/system/cpu/").listFiles { f -> f.name.matches(Regex("cpu[0-9]+")) }
            ?.size?.takeIf { it > 0 } ?: Runtime.getRuntime().availableProcessors()

    /**
     * Installed applications, without system apps when skipSystemApps, and without packages whose
     * name starts with one of excludedPrefixes.
     */
    fun getListOfInstalledApps(skipSystemApps: Boolean, excludedPrefixes: Array<String>): List<ApplicationInfo> =
        context.packageManager.getInstalledApplications(0).filter { app ->
            !(skipSystemApps && app.flags and ApplicationInfo.FLAG_SYSTEM != 0) &&
                excludedPrefixes.none { app.packageName.startsWith(it) }
        }
}
