/*
 * Builds the list shown on the edit-photos screen and runs the user's photo actions against the
 * owner repository. After initEditPhotosFromConfig is called, the owner's live-cover entity is
 * combined with the owner's photos. The result is padded with placeholders up to maxSize, the live
 * cover item and reorder hint string are added, and the list is published into
 * editPhotosStateFlow. From init until onCleared, an observer on the gallery upload mediator
 * forwards upload progress, finish and failure to the repository. Delete and set-as-main run in
 * viewModelScope on SafetyIO and report results, refusals and errors as one-shot uiEventLiveData
 * events.
 */
package com.peltaza.app.editprofile.photos

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.editprofile.photos.entity.EditLiveCoverItem
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.editprofile.photos.entity.toPhotoViewItem
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.repository.common.GalleryUploadPhotosState
import com.peltaza.app.gallery.repository.common.GalleryUploadSource
import com.peltaza.app.gallery.repository.common.GalleryUploadStateHolder
import com.peltaza.app.owner.photos.OwnerPhotosRepository
import com.peltaza.app.owner.remote.LiveCoverModerationStatus
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

class EditPhotosViewModel(app: Application,
                          uploadGalleryPhotoState: GalleryUploadStateHolder,
                          val repositoryOwner: OwnerPhotosRepository,
                          val trackService: TrackService,
                          val bridge: EditPhotosBridge) : BaseViewModel(app) {

    /**
     * Read once when the view model is built, from the gallery prefs key "limit" with a default of
     * 6; later pref changes do not affect this instance.
     */
    val maxSize: Int =
            GalleryPrefs.sharedPreferences
                    .getInt("limit", 6)

    val uiEventLiveData = SingleLiveEvent<EditPhotosUiEvents>()
    val canReorder by lazy { bridge.canReorder() }
    /**
     * Resolved at construction and appended to the list as a plain String, so consumers of
     * editPhotosStateFlow must handle String items as well as photo and live cover items.
     */
    private val hintTxt = getString(R.string.edit_photos_reorder_hint)
    /**
     * Any uncaught exception in a coroutine launched with this context is posted as ShowError
     * instead of crashing; postValue is used because the handler runs off the main thread.
     */
    val SafetyIO = Dispatchers.IO +
            CoroutineExceptionHandler { _, e ->
                uiEventLiveData.postValue(EditPhotosUiEvents.ShowError(e))
            }

    /**
     * distinctUntilChanged drops consecutive equal photo lists, so the combine below does not
     * rebuild the screen list for a repeated value.
     */
    val photosFlow = repositoryOwner
            .photosLiveData
            .asFlow()
            .distinctUntilChanged()

    /**
     * The owner id is read once here, with -1 when the pref is missing, so this flow keeps
     * following the same owner for the view model's life.
     */
    private val liveCoverFlow = repositoryOwner
            .dao
            .loadOwnerUserEntityFlow(
                    OwnerPrefs.sharedPreferences.getLong("ownerId", -1)
            )
            .distinctUntilChanged()

    /**
     * Holds a mixed list of EditPhotoItem, EditLiveCoverItem and the hint String; it stays empty
     * until the combine in initEditPhotosFromConfig emits.
     */
    val editPhotosStateFlow = MutableStateFlow<List<Any>>(emptyList())

    /**
     * True when at least one EditPhotoItem has an id other than -1; a list holding only the live
     * cover item and the hint string gives false.
     */
    val isPhotosAdd: Flow<Boolean> = editPhotosStateFlow.map { list ->
        list
                .filterIsInstance<EditPhotoItem>()
                .any { listItem ->
                    listItem.id != -1L
                }
    }

    //Gallery Upload photo state flow
    private val uploadPhotosObserver: Observer<GalleryUploadPhotosState> = Observer { state ->
        when (state) {
            is GalleryUploadPhotosState.OnPrepareLoading -> repositoryOwner.preUploadChannel.trySend(state)
            is GalleryUploadPhotosState.OnUploadFinish -> {
                // A finished upload refreshes the owner, even when this screen has already handled it.
                bridge.updateUser()
                // The "OwnerPhotos" handled mark means that, if the same finish state object is
                // delivered again, it does not reach the repository a second time or clear the
                // progress entry again.
                if (!state.isHandled("OwnerPhotos")) {
                    state.handle("OwnerPhotos")
                    repositoryOwner.onUploadState(state)
                    // Clears this photo's progress entry once its upload has finished.
                    repositoryOwner.photosProgressHolder[state.photoId] = null
                }
            }
            is GalleryUploadPhotosState.OnUploadProgress -> {
                // Progress is stored per photo id, and notifier is set to true after each progress
                // update.
                repositoryOwner.photosProgressHolder[state.photoId] = state.progress
                repositoryOwner.notifier.value = true
            }
            is GalleryUploadPhotosState.OnUploadFailed -> repositoryOwner.notifyRemove(state.photoId)
            else -> Unit
        }
    }
    /**
     * Assigned in init to the same mediator that the observer is attached to, so onCleared can
     * detach it.
     */
    val uploadPhotosState: LiveData<GalleryUploadPhotosState>

    init {
        // Gives the repository this view model's scope, replacing any scope it held before.
        repositoryOwner.scope = viewModelScope
        // Every repository held by the upload state holder is marked with EDIT_PROFILE as its
        // upload source.
        uploadGalleryPhotoState.repositories.forEach { repository ->
            repository.updateUploadSource(GalleryUploadSource.EDIT_PROFILE)
        }
        //Init Upload state
        uploadPhotosState = uploadGalleryPhotoState.uploadStateMediator.apply {
            // observeForever has no lifecycle owner, so the observer stays attached until
            // onCleared removes it.
            observeForever(uploadPhotosObserver)
        }
    }

    /**
     * Each call launches a new collector that writes editPhotosStateFlow, so calling it twice
     * leaves two combines running side by side.
     */
    fun initEditPhotosFromConfig(config: EditPhotosConfig?) {
        viewModelScope.launch {
            // combine emits only after both flows have produced a value, then again whenever
            // either one changes.
            liveCoverFlow
                    .combine(photosFlow) { liveCover, photos ->

                        var list = photos
                                ?.map { image ->
                                    EditPhotoItem(
                                            id = image.id,
                                            serverId = image.serverId
                                                    ?: -1,
                                            url = image.imageUrl,
                                            status = image.status,
                                            order = image.order,
                                            uploadProgress = image.uploadProgress,
                                            showStar = (photos.size > 1),
                                            isPlaceholder = image.isPlaceholder,
                                            isHint = false
                                    )
                                }
                                ?.toMutableList()
                                .orEmpty()
                                .toMutableList<Any>()

                        // Only photo items are counted here, because the live cover and hint are
                        // added later. With maxSize 6 and 2 photos, one placeholder is added here
                        // and fillWithPlaceHolders adds three more, giving 6 entries. With 6 or
                        // more photos, no placeholder is added.
                        if (list.size < maxSize) {
                            list.add(EditPhotoItem.PlaceHolderPhotoItem)
                            fillWithPlaceHolders(list)
                        }

                        // The live cover item is built only when the screen is opened from
                        // EDIT_PROFILE; any other origin, including a null config, gets photos,
                        // placeholders and hint only.
                        if (config?.openFrom == OpenEditPhotosFrom.EDIT_PROFILE) {
                            // add edit live cover
                            val editableLiveCover = liveCover
                                    ?.liveCoverEntity
                                    ?.let { photoEntity ->
                                        EditLiveCoverItem(
                                                videoUrl = photoEntity.videoUrl ?: "",
                                                previewUrl = photoEntity.previewUrl ?: "",
                                                enabled = photoEntity.enabled ?: false,
                                                moderation = photoEntity.moderation ?: 1,
                                                onLoadingState = photoEntity.onLoadingState ?: -1
                                        )
                                    }
                                    ?: EditLiveCoverItem(
                                            videoUrl = "",
                                            previewUrl = "",
                                            enabled = false,
                                            moderation = LiveCoverModerationStatus.PENDING.status,
                                            onLoadingState = -1
                                    )

                            val onLoadingState = editableLiveCover.onLoadingState
                            // && binds tighter than ||, so the test is enabled OR loading state 0.
                            // For example, a disabled cover with state 0 still goes to index 0.
                            // Otherwise the cover is appended after the placeholders and photo
                            // items keep isHint false.
                            if (editableLiveCover.enabled || onLoadingState != null && onLoadingState == 0)
                                list.add(0, editableLiveCover).also {
                                    // copy makes new items, so list is replaced by a new list in
                                    // which every EditPhotoItem has isHint true and other items
                                    // are kept as they are.
                                    list = list.map { item ->
                                        (item as? EditPhotoItem)
                                                ?.copy(isHint = true)
                                                ?: item
                                    }.toMutableList()
                                }
                            else
                                list.add(editableLiveCover)
                        }

                        // add hint text
                        if (canReorder) {
                            // The hint goes last, after photos, placeholders and any appended live
                            // cover.
                            list.add(hintTxt)
                        }
                        // The state flow is written as a side effect of the transform. stateIn
                        // suspends until the first combined value and then keeps collecting in
                        // viewModelScope.
                        editPhotosStateFlow.value = list
                        list
                    }
                    .stateIn(viewModelScope)
        }
    }


    /**
     * Adds one placeholder per recursive call until the list size reaches maxSize; for a list
     * already at or above maxSize, it returns without change.
     */
    private fun fillWithPlaceHolders(list: MutableList<Any>) {
        if (list.size < maxSize) {
            list += EditPhotoItem.PlaceHolderPhotoItem
            fillWithPlaceHolders(list)
        }
    }

    /**
     * Only FACE returns true. IMPERMISSIBLE and BAD_PHOTO are tracked and post PHOTO_BAD; PROGRESS
     * is tracked and posts PHOTO_IN_MODERATE; any other status returns false with no event.
     */
    fun checkIfPhotoCanBeMain(item: EditPhotoItem): Boolean {
        when (item.status) {
            ImageStatus.IMPERMISSIBLE,
            ImageStatus.BAD_PHOTO -> {
                trackService
                        .trackEvent(
                                action = "pageview_photo_doesnt_fit_requirments"
                        ).enqueue(TrackingRequestCallback)
                uiEventLiveData.postValue(EditPhotosUiEvents.PHOTO_BAD)
            }
            ImageStatus.FACE -> return true
            ImageStatus.PROGRESS -> {
                trackService
                        .trackEvent(
                                action = "pageview_photo_pending_review"
                        ).enqueue(TrackingRequestCallback)
                uiEventLiveData.postValue(EditPhotosUiEvents.PHOTO_IN_MODERATE)
            }
            else -> Unit
        }

        return false
    }

    override fun onCleared() {
        Timber.d("onCleared() called")

        // Detaches the observer that init attached with observeForever.
        uploadPhotosState.removeObserver(uploadPhotosObserver)
    }

    fun proceedDeletePhoto(
            photoItem: EditPhotoItem,
            from: OpenEditPhotosFrom?
    ) {
        viewModelScope.launch(SafetyIO) {
            // A photo whose order is 0 is handled as the main photo and needs a replacement before
            // it can be deleted; any other order is deleted directly.
            if (photoItem.order != 0) {
                repositoryOwner.deletePhoto(photoItem.toPhotoViewItem())
            } else {
                // The replacement comes from the current snapshot of editPhotosStateFlow: the
                // first EditPhotoItem whose id is not -1 and is not the one being deleted. From
                // REG_FLOW, any such item will do; from any other origin, it must also have FACE
                // status.
                val face = editPhotosStateFlow
                        .value
                        .filterIsInstance<EditPhotoItem>()
                        .filter { it.id != -1L }
                        .firstOrNull { item ->
                            when (from) {
                                OpenEditPhotosFrom.REG_FLOW -> {
                                    item.id != photoItem.id
                                }
                                else -> {
                                    item.id != photoItem.id &&
                                            item.status == ImageStatus.FACE
                                }
                            }
                        } ?:
                        run {
                            // With no replacement, nothing is deleted and no success event is
                            // posted.
                            uiEventLiveData
                                    .postValue(EditPhotosUiEvents.CANNOT_DELETE_AVATAR)
                            return@launch
                        }

                // Promoting runs before the delete, so if setAsMainPhoto throws, SafetyIO reports
                // the error and the old main photo is not deleted.
                repositoryOwner
                        .setAsMainPhoto(face.toPhotoViewItem())

                repositoryOwner
                        .deletePhoto(
                                photoItem.toPhotoViewItem()
                        )
                Timber.d("Set new face $face as Main")
            }
            // Posted by both branches, only after the repository calls return without throwing.
            uiEventLiveData
                    .postValue(
                            EditPhotosUiEvents.ActionSuccess(
                                    ActionSuccessState.DeletePhotoAction
                            )
                    )
        }
    }

    fun setAsMainPhoto(photoItem: EditPhotoItem, ctx: String) {
        // The status check runs on the caller's thread before any coroutine starts, so a rejected
        // photo produces only the check's own tracking and event.
        if (!checkIfPhotoCanBeMain(photoItem)) {
            return
        }

        viewModelScope.launch(SafetyIO) {

            // The ctx argument is passed to the tracking event as its second value.
            trackService
                    .trackEvent(
                            "user_avatar_set",
                            ctx
                    ).enqueue(TrackingRequestCallback)

            repositoryOwner
                    .setAsMainPhoto(photoItem.toPhotoViewItem())
            uiEventLiveData
                    .postValue(
                            EditPhotosUiEvents.ActionSuccess(
                                    ActionSuccessState.SetAsMainAction
                            )
                    )
        }
    }

    fun updateOnLoadingLiveCover(state: Int) {
        // This write uses IO instead of SafetyIO, so its exceptions do not reach the ShowError
        // handler.
        viewModelScope.launch(IO) {
            // The new state reaches the list through liveCoverFlow, and a state of 0 moves the
            // live cover item to the front.
            repositoryOwner
                    .dao
                    .updateOwnerLiveCoverLoading(
                            OwnerPrefs.sharedPreferences.getLong("ownerId", -1),
                            state
                    )
        }
    }

}
