/*
 * Holds a DeviceInfoHelper made from the given Context and the tracked key names, which the spread
 * operator copies into a new mutable list.
 */
package com.peltaza.app.data.device_param_tracker

import android.content.Context
import com.peltaza.app.presentation.ui.utils.DeviceInfoHelper

class DeviceParamTracker constructor(context: Context, vararg keysForTracking: String) {
    val keys: ArrayList<String>
    val deviceInfoHelper: DeviceInfoHelper

    init {
        this.deviceInfoHelper = DeviceInfoHelper(context)
        keys = arrayListOf(*keysForTracking)
    }

}
