/*
 * Loads one experience by id for a page screen and exposes it as LiveData, along with its join
 * state, a paged list of requested members and a close-navigation event. Callers drive it by
 * putting an (id, closeIfNotFound) pair into experienceIdEmitter, and each new pair restarts the
 * lookup. If toDeleteOnClose is set, clearing the view model deletes the experience that was last
 * shown.
 */
package com.peltaza.app.experience.ui.page

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.presentation.CoroutineContextProvider
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.data.pojo.ExperienceJoinState
import com.peltaza.app.experience.entity.ExperienceMember
import com.peltaza.app.experience.entity.ExperienceWithUser
import com.peltaza.app.experience.remote.ExperienceAnalytics
import com.peltaza.app.experience.remote.response.ExperienceMemberType

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Pair

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

class ExperiencePageViewModel(
    application: Application,
    val bridge: ExperienceBridge,
    val repository: ExperienceRepository,
    val contextProvider: CoroutineContextProvider = CoroutineContextProvider(),
    experienceAnalytics: ExperienceAnalytics,
) : BaseViewModel(application) {

    // region Emitter
    sealed class NavigationEvent {
        object CloseFragment : NavigationEvent()
    }
    // endregion


    val experienceIdEmitter = MutableStateFlow<Pair<Long, Boolean>?>(null)

    /**
     * transformLatest cancels the previous repository flow whenever a new pair arrives. Only the
     * latest id feeds the LiveData, and the initial null is skipped by filterNotNull.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val experience: LiveData<ExperienceWithUser?> =
        experienceIdEmitter.filterNotNull().transformLatest {
            val (experienceId, toCloseIfNotFound) = it
            // Join state is fetched only when a missing experience should not close the page. For
            // example, (42, false) loads experience 42 and its join state, while (42, true) loads
            // the experience alone.
            if (!toCloseIfNotFound) viewModelScope.launch(contextProvider.io) {
                joinStateEmitter.postValue(repository.canJoin(experienceId = experienceId).getOrNull())
            }
            val experienceWithAccountFlow = repository
                .getExperience(experienceId, toCloseIfNotFound)
            emitAll(experienceWithAccountFlow)
        }.catch {
            AnalyticsLogger.logException(it)
            navigationEventEmitter.postValue(NavigationEvent.CloseFragment)
        }.flowOn(Dispatchers.IO)
            .asLiveData()

    val requestMembers: Flow<PagingData<ExperienceMember>> =
        repository.getExperienceMemberList(ExperienceMemberType.REQUESTED)

    init {
        MutableLiveData<Unit?>(null)
        repository.dao.acceptedMemberCount()
        MutableLiveData<Any>()
    }

    // region Emitters
    val navigationEventEmitter =
        MutableLiveData<NavigationEvent>()
    /**
     * The experience lambda reads this field and navigationEventEmitter only once the LiveData is
     * observed, which is after construction, so both fields are already set by then.
     */
    val joinStateEmitter =
        MutableLiveData<ExperienceJoinState?>(null)
    // endregion

    var toDeleteOnClose = AtomicBoolean(false)

    override fun onCleared() {
        // viewModelScope is cancelled once the view model is cleared, so the delete is launched in
        // GlobalScope instead. If experience never held a value, there is no id and nothing is
        // deleted.
        GlobalScope.launch(Dispatchers.IO) {
            if (toDeleteOnClose.get()) {
                val experienceId = experience.value?.experience?.id ?: return@launch
                repository.delete(experienceId)
            }
        }
        super.onCleared()
    }

}
