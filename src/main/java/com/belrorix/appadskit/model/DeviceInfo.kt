package com.belrorix.appadskit.model

/**
 * Device information.
 */
data class DeviceInfo(
    @JvmField val limitAdTrackingEnabled: Boolean,
    @JvmField val gaid: String?,
    @JvmField val bundleId: String?,
    @JvmField val deviceModel: String?,
    @JvmField val osVersion: String?,
    @JvmField val systemUptimeMs: Long,
    @JvmField val lastBootTime: Long,
    @JvmField val userAgent: String?
)
