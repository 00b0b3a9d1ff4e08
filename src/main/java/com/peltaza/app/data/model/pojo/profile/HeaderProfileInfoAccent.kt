/*
 * Header profile item that adds nested lists of badges to the shared header fields. Its
 * constructor overrides every base property and passes the same values up to the parent
 * constructor.
 */
package com.peltaza.app.data.model.pojo.profile

import com.peltaza.app.badge.Badge
import com.peltaza.app.data.model.pojo.user.User

data class HeaderProfileInfoAccent(
        override val name: String,
        override val age: Int,
        override val about: String,
        override val isOwner: Boolean?,
        override val isSupport: Boolean,
        override val compatibility: User.Compatibility?,
        val badges: List<List<Badge>>
) : BaseHeaderProfileInfo(
    name = name,
    age = age,
    about = about,
    isOwner = isOwner,
    isSupport = isSupport,
    compatibility = compatibility
) {
    /**
     * Differs from the codes 3 and 8 used by the other profile items here.
     */
    override val type: Int
        get() = 11

    /**
     * Data-class copy keeps every other field, badges included, and swaps only compatibility;
     * passing null clears it.
     */
    override fun copyWithCompatibility(compatibility: User.Compatibility?): HeaderProfileInfoAccent =
            copy(compatibility = compatibility)
}
