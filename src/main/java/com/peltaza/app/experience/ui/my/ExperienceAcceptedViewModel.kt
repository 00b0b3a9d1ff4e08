/*
 * Exposes the repository's paged list of experience members with approved status, along with a
 * bridge that callers can use.
 */
package com.peltaza.app.experience.ui.my

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.remote.response.ExperienceMemberType
import kotlinx.coroutines.flow.Flow

class ExperienceAcceptedViewModel(
    repository: ExperienceRepository,
    val bridge: ExperienceBridge
) : ViewModel() {

    /**
     * Requested once, when the object is built, so every collector uses the same Flow object.
     */
    val acceptedMembers: Flow<PagingData<ExperienceMember>> =
        repository.getExperienceMemberList(ExperienceMemberType.APPROVED)

}
