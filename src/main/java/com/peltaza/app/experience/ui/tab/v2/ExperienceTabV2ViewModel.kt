/*
 * Supplies the v2 experience tab with a paged list of MyExperienceMember rows. A Pager reads from
 * the dao's getMyExperienceMembers paging source, and MyExperienceMembersMediator, given the API
 * service and the dao, handles remote loading. Pages and the first load hold 15 items each, with
 * placeholders on. The flow runs on the IO dispatcher upstream and is cached in viewModelScope, so
 * collectors share one stream.
 */
package com.peltaza.app.experience.ui.tab.v2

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
import com.peltaza.app.experience.data.source.MyExperienceMembersMediator
import com.peltaza.app.experience.entity.MyExperienceMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * The repository is read only while the properties below are initialized and is not kept
 * afterwards; bridge stays public for callers.
 */
class ExperienceTabV2ViewModel(
    application: Application,
    repository: ExperienceRepository,
    val bridge: ExperienceBridge
) : BaseViewModel(application) {

    /**
     * Db Experience list table update on initialize
     */
    private val myExperienceList = repository.dao.getOwnExperienceLiveData()

    /**
     * Paging my experience members flow
     */
    @OptIn(ExperimentalPagingApi::class)
    val myExperienceMembersList: Flow<PagingData<MyExperienceMember>> = Pager (
        config = PagingConfig(
            pageSize = 15,
            enablePlaceholders = true,
            initialLoadSize = 15
        ),
        remoteMediator = MyExperienceMembersMediator(repository.apiService, repository.dao),
        pagingSourceFactory = { repository.dao.getMyExperienceMembers() }
    ).flow.flowOn(Dispatchers.IO).cachedIn(viewModelScope)
}
