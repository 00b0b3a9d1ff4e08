/*
 * A Gson-serialised list of AppInfo entries; in each entry only p reaches the JSON, because b is a
 * bare constructor parameter and not a property.
 */
package com.peltaza.app.data.device_param_tracker

import com.google.gson.annotations.SerializedName

class InstallAppDTO(collection: Collection<AppInfo>) : ArrayList<InstallAppDTO.AppInfo>(
    collection
) {
    class AppInfo(@SerializedName("p") private val p: String?, b: Int?)
}
