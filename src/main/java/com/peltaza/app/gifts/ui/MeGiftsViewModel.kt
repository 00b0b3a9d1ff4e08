/*
 * Backs the screen listing gifts the user has received. It exposes a paged flow of MeGiftEntity
 * built on MeGiftsPagingSource over the repository, opens an explanatory bottom sheet, and sends
 * tracking events. The paging flow is cached in viewModelScope, so collectors that re-subscribe
 * share the pages already loaded until the view model is cleared.
 */
package com.peltaza.app.gifts.ui

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.GiftsBundlesBridge
import com.peltaza.app.gifts.data.GiftsRepository
import com.peltaza.app.gifts.data.MeGiftsPagingSource
import com.peltaza.app.gifts.entity.MeGiftEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import timber.log.Timber

internal class MeGiftsViewModel(
    app: Application,
    private val repository: GiftsRepository,
    val bridge: GiftsBundlesBridge,
    private val trackService: TrackService,
) : BaseViewModel(app) {
    @Suppress("unused")
    private val state = MutableLiveData<Any>()

    /**
     * Flow of paged me gifts data
     */
    val pagedGiftsFlow: Flow<PagingData<MeGiftEntity>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            prefetchDistance = 10,
            initialLoadSize = 20,
        ),
        pagingSourceFactory = { MeGiftsPagingSource(repository) }
    ).flow.cachedIn(viewModelScope)

    /** The sheet telling what received gifts are. */
    fun openGiftsInfo(activity: FragmentActivity) {
        // A new sheet instance is created on every call and shown under a fixed tag in the
        // activity's fragment manager.
        GiftsInfoBottomSheet().show(activity.supportFragmentManager, "GiftsInfoBottomSheet")
    }

    fun trackEvent(event: String) {
        Timber.d("trackEvent() called with: event = $event")
        // Fire-and-forget: the request is enqueued on IO with TrackingRequestCallback, and nothing
        // is returned to the caller.
        viewModelScope.launch(IO) { trackService.trackEvent(event).enqueue(TrackingRequestCallback) }
    }
}
