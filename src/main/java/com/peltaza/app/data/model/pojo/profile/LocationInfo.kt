package com.peltaza.app.data.model.pojo.profile

/**
 * Blank city and state default to empty strings, never null.
 */
data class LocationInfo(
        val city: String = "",
        val state: String = "") : BaseProfileInfo() {

    override fun getType(): Int {
        return 6
    }
}
