/*
 * Data item for the profile screen that carries a user, an Int type, and an optional title and
 * icon resource id.
 */
package com.peltaza.app.data.model.pojo.profile.me

import androidx.annotation.Keep
import com.peltaza.app.owner.OwnerUserEntity

@Keep
data class ContainerMeProfileView(
    val title: String? = null,
    val iconDrawable: Int? = null,
    val user: OwnerUserEntity,
    val type: Int
) : MeProfileView()
