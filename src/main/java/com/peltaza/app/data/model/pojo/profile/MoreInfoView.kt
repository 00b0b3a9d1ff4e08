/*
 * Four availability flags, all false by default, as a BaseProfileInfo whose type always returns 7.
 */
package com.peltaza.app.data.model.pojo.profile

data class MoreInfoView(
        val isBlockaAvailable: Boolean = false,
        val isUnatchAvailable: Boolean = false,
        val isUnlikeAvailable: Boolean = false,
        val isUnBlockAvailable: Boolean = false) : BaseProfileInfo() {

    override val type: Int
        get() = 7
}
