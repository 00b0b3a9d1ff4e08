/*
 * City and state profile entry; its type getter always returns 6.
 */
package com.peltaza.app.data.model.pojo.profile

data class LocationInfo(
        val city: String = "",
        val state: String = "") : BaseProfileInfo() {

    override val type: Int
        get() = 6
}
