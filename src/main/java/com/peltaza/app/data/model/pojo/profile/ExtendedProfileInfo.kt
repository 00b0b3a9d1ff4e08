/*
 * Wraps a list of info tags as a profile item with type code 3.
 */
package com.peltaza.app.data.model.pojo.profile

import com.peltaza.app.profile.data.remote.InfoTag

data class ExtendedProfileInfo(
        val infoList: ArrayList<InfoTag>
) : BaseProfileInfo() {
    override val type: Int
        get() = 3
}
