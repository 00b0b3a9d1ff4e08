/*
 * Supplies the experience tab with a paged list of experiences and their users. A Pager reads
 * pages from the dao's loadExperienceWithUser paging source, and an ExperienceRemoteMediator,
 * given both the API service and the dao, handles remote loading. Pages and the first load hold 5
 * items each, with placeholders on. The flow runs on the IO dispatcher upstream and is cached in
 * viewModelScope, so repeated collectors share one paging stream.
 */
package com.peltaza.app.experience.ui.tab

import android.app.Application
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experience.data.ExperienceRepository
import com.peltaza.app.experience.data.source.ExperienceRemoteMediator
import com.peltaza.app.experience.entity.ExperienceWithUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * The repository is a plain constructor parameter, not a stored property, so it is read only while
 * the properties below are initialized; only bridge stays reachable from outside.
 */
class ExperienceTabViewModel(
    application: Application,
    repository: ExperienceRepository,
    val bridge: ExperienceBridge
) : BaseViewModel(application) {

    /**
     * Db Experience list table update on initialize
     */
    private val myExperienceList = repository.dao.getOwnExperienceLiveData()

    /**
     * Paging experience list flow
     */
    @OptIn(ExperimentalPagingApi::class)
    val experienceList: Flow<PagingData<ExperienceWithUser>> = Pager (
        config = PagingConfig(
            pageSize = 5,
            enablePlaceholders = true,
            initialLoadSize = 5
        ),
        remoteMediator = ExperienceRemoteMediator(repository.apiService, repository.dao),
        pagingSourceFactory = { repository.dao.loadExperienceWithUser() }
    ).flow.flowOn(Dispatchers.IO).cachedIn(viewModelScope)
}
