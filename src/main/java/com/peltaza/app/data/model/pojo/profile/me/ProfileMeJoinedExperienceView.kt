/*
 * Has the same two fields as ProfileMeExperienceView, so only the class tells the two items apart.
 */
package com.peltaza.app.data.model.pojo.profile.me

import androidx.annotation.Keep
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity

@Keep
data class ProfileMeJoinedExperienceView(
    val experience: ProfileExperienceEntity,
    val disableLoading: Boolean
) : MeProfileView()
