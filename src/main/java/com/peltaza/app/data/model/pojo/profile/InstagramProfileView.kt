/*
 * Profile item holding a name, a connect-visibility flag and a list of Instagram items, with type
 * code 8.
 */
package com.peltaza.app.data.model.pojo.profile

import androidx.annotation.Keep
import com.peltaza.app.instagram.InstagramItem

@Keep
data class InstagramProfileView(
        val name: String,
        val isShowConnect: Boolean,
        val images: List<InstagramItem>
) : BaseProfileInfo() {
    override val type: Int
        get() = 8
}
