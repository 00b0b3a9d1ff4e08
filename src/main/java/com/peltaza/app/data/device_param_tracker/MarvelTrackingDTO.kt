/*
 * A mutable Gson payload of device traits in which every field is nullable and defaults to null,
 * so callers can fill in only the traits they read. Each @field:SerializedName fixes the JSON key
 * on the backing field, so renaming a Kotlin property leaves the wire format unchanged.
 */
package com.peltaza.app.data.device_param_tracker

import com.peltaza.app.presentation.ui.utils.DeviceInfoHelper
import com.google.gson.annotations.SerializedName

class MarvelTrackingDTO(
    @field:SerializedName("isRoot") var isRoot: Boolean? =
        null,
    @field:SerializedName(
        "cpuArch"
    ) var cpuArch: String? = null,
    @field:SerializedName("cpuAbi") var cpuAbi: String? = null,
    @field:SerializedName("processorCoresNumber") var processorCoresNumber: Int? = null,
    @field:SerializedName("availableProcessorsJVM") var availableProcessorsJVM: Int? = null,
    @field:SerializedName("fontScale") var fontScale: Float? = null,
    @field:SerializedName(
        "displayDensity"
    ) var displayDensity: Float? = null,
    @field:SerializedName("batteryStatus") var batteryStatus: DeviceInfoHelper.BatteryStatus? = null,
    @field:SerializedName("cameraPresence") var cameraPresence: Boolean? = null,
    @field:SerializedName(
        "mobileCarrier"
    ) var mobileCarrier: String? = null,
    @field:SerializedName("firstInstallTime") var firstInstallTime: Long? = null,
    @field:SerializedName("totalDiskCapacity") var totalDiskCapacity: Long? = null,
    @field:SerializedName("freeDiskSpace") var freeDiskSpace: Long? = null,
    @field:SerializedName(
        "ramMemorySize"
    ) var ramMemorySize: Long? = null,
    @field:SerializedName("airplaneMode") var airplaneMode: Boolean? = null,
    @field:SerializedName("powerSaveModeEnabled") var powerSaveModeEnabled: Boolean? = null,
    @field:SerializedName("systemInterfaceStyle") var systemInterfaceStyle: String? = null,
    @field:SerializedName("isEmulator") var isEmulator: Boolean? = null,
    @field:SerializedName("deviceLandscape") var deviceLandscape: String? = null,
    @field:SerializedName("isHasGPSDevice") var isHasGPSDevice: Boolean? = null,
    @field:SerializedName(
        "isGPSEnabled"
    ) var isGPSEnabled: Boolean? = null,
    @field:SerializedName("isLocationPermissionGranted") var isLocationPermissionGranted: Boolean? =
        null,
    @field:SerializedName("isCanUseLocation") var isCanUseLocation: Boolean? = null,
    @field:SerializedName("isTablet") var isTablet: Boolean? = null
)
