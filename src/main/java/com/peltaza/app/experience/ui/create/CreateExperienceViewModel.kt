/*
 * Holds LiveData for the experience creation screen: the form state, error, accept-button and
 * loading flags, and a navigation target, each starting at a default value. Experience covers are
 * read once from the repository DAO when the object is built.
 */
package com.peltaza.app.experience.ui.create

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.remote.ExperienceAnalytics

class CreateExperienceViewModel(
    application: Application,
    repository: ExperienceRepository,
    analytics: ExperienceAnalytics,
    val bridge: ExperienceBridge
) :
    BaseViewModel(application) {

    val state = MutableLiveData(ExperienceCreateState())
    val error = MutableLiveData(false)
    val acceptButtonEnabled = MutableLiveData(false)

    /**
     * Starts with no value, unlike the other LiveData fields.
     */
    val navigation = MutableLiveData<Any>()

    private val covers = repository.dao.loadExperienceCovers()

    val loading = MutableLiveData(false)
}
