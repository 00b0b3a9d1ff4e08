/*
 * Profile item that wraps a ProfileExperienceEntity and a disableLoading flag, both set once at
 * construction.
 */
package com.peltaza.app.data.model.pojo.profile.me

import androidx.annotation.Keep
import com.peltaza.app.experienceV2.entity.profile.ProfileExperienceEntity

@Keep
data class ProfileMeExperienceView(
    val experience: ProfileExperienceEntity,
    val disableLoading: Boolean
) : MeProfileView()
