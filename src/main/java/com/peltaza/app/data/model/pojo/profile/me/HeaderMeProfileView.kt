/*
 * Header item for the profile screen that holds the user, an Int type and a nullable list of
 * promos.
 */
package com.peltaza.app.data.model.pojo.profile.me

import androidx.annotation.Keep
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.owner.PersonalizedPromo

@Keep
data class HeaderMeProfileView(
    val user: OwnerUserEntity,
    val type: Int,
    val personalizedPromo: List<PersonalizedPromo>?
) : MeProfileView() {
    /**
     * This property is declared in the class body, so equals, hashCode, copy and toString ignore
     * it.
     */
    var avatarUrl: String? = null
}
