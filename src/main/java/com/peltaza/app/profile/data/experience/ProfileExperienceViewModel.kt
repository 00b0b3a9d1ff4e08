/*
 * Backs the profile experience screen. Its one action records a "click_createExperience" analytics
 * event and then asks the profile navigation to open experience creation. The navigation, owner
 * repository and analytics objects are exposed as public properties.
 */
package com.peltaza.app.profile.data.experience

import android.app.Application

import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.experience.remote.ExperienceAnalytics
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.owner.data.OwnerUserRepository
import com.peltaza.app.profile.data.ProfileNavigation

class ProfileExperienceViewModel(
    application: Application,
    val profileNavigation: ProfileNavigation,
    repository: ExperienceRepositoryV2,
    val ownerRepository: OwnerUserRepository,
    val experienceAnalytics: ExperienceAnalytics
) : BaseViewModel(application) {
    /**
     * The analytics call is made before navigation, and both calls run synchronously in that
     * order.
     */
    fun openCreateExperience() {
        experienceAnalytics.trackEvent("click_createExperience")
        profileNavigation.openCreateExperience()
    }

}
