/*
 * Shows the owner's profile photos and live cover in a grid and turns taps, drags and gallery
 * results into calls on an activity-shared EditPhotosViewModel. onViewCreated picks one of two
 * grid layouts based on config.openFrom and, when reordering is allowed, attaches an
 * ItemTouchHelper that compares the dragged order with the state flow before saving it. It then
 * starts the view model from config and sends each editPhotosStateFlow emission to the
 * DelegateAdapter while the view is resumed. The adapter's delegates report clicks back through
 * this fragment's listener overrides, which open bottom sheets, popups or the gallery. The gallery
 * path goes through GalleryPermissionHelper, and onActivityResult and onRequestPermissionsResult
 * forward to that helper so its Facebook login and permission flows can finish.
 */
package com.peltaza.app.editprofile.photos

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.editprofile.photos.entity.EditLiveCoverItem
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.editprofile.photos.entity.toPhotoViewItem
import com.peltaza.app.editprofile.photos.regflow.EditPhotosDeletePopup
import com.peltaza.app.gallery.GalleryPrefs
import com.peltaza.app.gallery.utils.CustomGalleryIntentResolver
import com.peltaza.app.gallery.utils.GalleryPermissionHelper
import com.peltaza.app.owner.remote.LiveCoverModerationStatus
import com.peltaza.app.ui.adapters.MarginItemDecoration
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.DiffComparableCallback
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.screenHeightPx
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * The fragment is its own delegate listener: PhotoItemDelegate and LiveCoverDelegate receive this
 * instance, so their clicks come back to the overrides below.
 */
class EditPhotosFragment : Fragment(R.layout.edit_photos_fragment), InfoTagDelegate.PhotoItemDelegateListener {

    /**
     * Set by the source chooser in onClickPhotoItem just before openCustomGallery. When true,
     * Facebook login runs before the permission request, and the flag is also passed to the
     * gallery as isFromFb.
     */
    var openedGalleryFromFb: Boolean = false

    /**
     * sharedViewModel takes the instance from the host activity, so other fragments of that
     * activity see the same state.
     */
    val viewModel by sharedViewModel<EditPhotosViewModel>()

    companion object {
        private const val ARG_CONFIG = "edit_photos_config"

        @JvmStatic
        fun newInstance(config: EditPhotosConfig?) = EditPhotosFragment().apply {
            arguments = bundleOf(
                ARG_CONFIG to config
            )
        }
    }

    /**
     * Null when no arguments were set. The adapter's requireNotNull(config) then throws the first
     * time the adapter is used.
     */
    val config: EditPhotosConfig? by lazy {
        arguments?.getParcelable(ARG_CONFIG)
    }

    /**
     * A null config counts as EDIT_PROFILE here. onViewCreated compares openFrom directly, so a
     * null config takes its non-EDIT_PROFILE branch instead.
     */
    override fun checkOpenSource(): OpenEditPhotosFrom =
        config?.openFrom ?: OpenEditPhotosFrom.EDIT_PROFILE

    /**
     * Built lazily on first access in onViewCreated, when arguments are readable.
     * DiffComparableCallback drives the diffing behind submitList.
     */
    val adapter: DelegateAdapter<Any> by lazy {
        DelegateAdapter<Any>(DiffComparableCallback).apply {
            addDelegate(PhotoItemDelegate(requireNotNull(config), this@EditPhotosFragment))
            addDelegate(LiveCoverDelegate(this@EditPhotosFragment))
            addDelegate(InfoTagDelegate())
        }
    }

    val trackService by inject<TrackService>()

    /**
     * Created together with the fragment. Its galleryFacebookAuthHelper owns the Facebook
     * callbackManager that onActivityResult feeds.
     */
    var customGalleyPermissionHelper = GalleryPermissionHelper(this, trackService)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, javaClass.simpleName)

        val recyclerView = view.findViewById<RecyclerView>(R.id.edit_photos_recycler)

        recyclerView.apply {

            // EDIT_PROFILE layout: a 4-column grid. Height = photoItemHeightSize(0) +
            // photoItemHeightSize(3) + 9 = 400 + 138 + 9 = 547 dp, converted to px by dip.
            if (config?.openFrom == OpenEditPhotosFrom.EDIT_PROFILE) {
                val height: Float =
                    photoItemHeightSize(0) + photoItemHeightSize(3) + 9f

                val recyclerViewHeight = requireActivity().dip(height)

                //Разметка плиток
                val spanCount = 4

                val layoutManager = EditPhotosGridLayoutManager(
                    EditPhotosGridLayoutManager.Orientation.VERTICAL,
                    spanCount,
                    true
                ).apply {
                    itemOrderIsStable = true
                }

                this.layoutManager = layoutManager
                // Assigning layoutParams back to the view makes it apply the changed height.
                // Mutating the existing object alone does not trigger a new layout.
                layoutParams?.height = recyclerViewHeight
                layoutParams = layoutParams

                // The px margin serves two purposes: it spaces the decoration, and a quarter of it
                // is added to the half-width tiles' height.
                val margin = requireContext().dpToPx(4f)

                // The first tile spans all 4 columns at 400 dp. The next two span 2 columns at 200
                // dp plus margin/4 px. Later tiles span 1 column at 138 dp.
                val firstItemSize = SpanSize(
                    spanIndex = 3,
                    spanSize = spanCount,
                    size = requireActivity().dip(photoItemHeightSize(0)).toFloat()
                )
                val secondHalfItemsSize = SpanSize(
                    spanIndex = 1,
                    spanSize = spanCount / 2,
                    size = requireActivity().dip(photoItemHeightSize(0) / 2).toFloat() + margin / 4
                )
                val anotherItemsSize = SpanSize(
                    spanIndex = 1,
                    spanSize = 1,
                    size = requireActivity().dip(photoItemHeightSize(3)).toFloat()
                )
                val infoTextSize = SpanSize(
                    spanIndex = 4,
                    spanSize = 1,
                    size = requireActivity().dip(32).toFloat()
                )

                // Branches are checked in order, so positions 0 to 2 keep their fixed sizes even
                // when one of them is the last index. With a 2-item list, position 1 gets the half
                // size even if it is a String. The info-text size only applies from position 3
                // onward. An empty list has lastIndex -1, which no position matches.
                layoutManager.spanSizeLookup = EditPhotosGridLayoutManager.SpanSizeLookup { position ->
                    when (position) {
                        0 -> firstItemSize
                        1, 2 -> secondHalfItemsSize
                        this@EditPhotosFragment.adapter.currentList.lastIndex -> {
                            if (this@EditPhotosFragment.adapter.currentList.lastOrNull() is String) {
                                infoTextSize
                            } else {
                                anotherItemsSize
                            }
                        }
                        else -> anotherItemsSize
                    }
                }

                // Forces a layout pass so the newly installed lookup takes effect.
                layoutManager.requestLayout()

                addItemDecoration(MarginItemDecoration(margin = margin))

                adapter = this@EditPhotosFragment.adapter
            } else {

                // Other entry points: a 3-column grid two rows high. For REG_FLOW the height is
                // 180 * 2 + 9 = 369 dp; for REG_FLOW_BOTTOM_BUTTON it is 140 * 2 + 9 = 289 dp.
                val height: Float = photoItemHeightSize(-1) * 2 + 9f
                val recyclerViewHeight = requireActivity().dip(height)

                val layoutManager = EditPhotosGridLayoutManager(
                    EditPhotosGridLayoutManager.Orientation.VERTICAL,
                    3,
                    false
                )

                val infoTextSize = SpanSize(
                    spanIndex = 3,
                    spanSize = 1,
                    size = requireActivity().dip(32).toFloat()
                )
                val anotherItemsSize = SpanSize(
                    spanIndex = 1,
                    spanSize = 1,
                    size = requireActivity().dip(photoItemHeightSize(-1)).toFloat()
                )

                // Every tile has the same size, except a trailing String entry, which gets the
                // short info row.
                layoutManager.spanSizeLookup = EditPhotosGridLayoutManager.SpanSizeLookup { position ->
                    if (position == this@EditPhotosFragment.adapter.currentList.lastIndex &&
                        this@EditPhotosFragment.adapter.currentList.lastOrNull() is String
                    ) {
                        infoTextSize
                    } else
                        anotherItemsSize
                }

                layoutManager.requestLayout()

                this.layoutManager = layoutManager

                layoutParams?.height = recyclerViewHeight
                // If the view has no LayoutParams yet, new ones are created with the view's
                // current width and the computed height.
                this.layoutParams = layoutParams ?: ViewGroup.LayoutParams(width, recyclerViewHeight)

                this.addItemDecoration(
                    MarginItemDecoration(
                        margin = requireContext().dpToPx(4f)
                    )
                )

                this.adapter = this@EditPhotosFragment.adapter
            }
        }

        // Drag reordering is installed only when the view model allows it. Otherwise the grid is
        // fixed.
        if (viewModel.canReorder) {
            // Runs after a drop. It rebuilds the order from adapter.currentList, keeping only
            // EditPhotoItem entries whose serverId is not -1 and sorting them by order.
            ItemTouchHelper(PhotosReorderCallback(adapter, recyclerView) { fromPos ->
                val uploadedItems = adapter.currentList.filterIsInstance<EditPhotoItem>()

                // fromPos indexes the filtered EditPhotoItem list, not the adapter list. A
                // position outside that list gives a null dragged item for tracking.
                val draggedItem = if (fromPos in uploadedItems.indices) {
                    uploadedItems[fromPos]
                } else {
                    null
                }

                val openFrom = config?.openFrom ?: OpenEditPhotosFrom.EDIT_PROFILE
                // Despite its name, this holds the whole sorted item list from the adapter, not a
                // single id.
                val firstPhotoServerId = uploadedItems
                    .filter { it.serverId != (-1).toLong() }
                    .sortedBy { it.order }

                // The same filtering and sorting applied to the view model's current state. This
                // is the order before the drop is saved.
                val dbFirstPhotoServerId = viewModel.editPhotosStateFlow?.value
                    ?.filterIsInstance<EditPhotoItem>()
                    ?.filter { it.serverId != (-1).toLong() }
                    ?.sortedBy { it.order }

                // zip pairs items by index and stops at the shorter list, so extra items in the
                // longer list are not compared. With old [A,B,C] and new [B,A,C], the first pair
                // differs and isSameOrder is false. all() on no pairs is true.
                val zippedDbAndCacheItems = dbFirstPhotoServerId?.zip(firstPhotoServerId)
                val isSameOrder = zippedDbAndCacheItems?.all { (first, second) -> first.serverId == second.serverId }!!

                // Tracking gets the state-flow order when it exists, and otherwise the adapter
                // order.
                val cacheSortedItems = dbFirstPhotoServerId ?: firstPhotoServerId

                viewModel.viewModelScope.launch(viewModel.SafetyIO) {
                    viewModel.trackDragging(cacheSortedItems, draggedItem)
                }

                // An unchanged order skips both the repository update and the backend request.
                if (isSameOrder) {
                    Timber.i("Order is equal for current and givven lists, so skip sending to backend request.")
                } else run {
                    // The new order is published to photosLiveData before the main-photo check. A
                    // rejected change then overwrites it again below.
                    viewModel.repositoryOwner.photosLiveData.value =
                        firstPhotoServerId.map(EditPhotoItem::toPhotoViewItem)
                    val newPhotoFirstServerId = firstPhotoServerId.firstOrNull()?.serverId
                    val oldPhotoFirstServerId = dbFirstPhotoServerId?.firstOrNull()?.serverId
                    // The main-photo rule only applies when the first photo changes. Reorders
                    // further down the list go straight to photosReordered.
                    if (newPhotoFirstServerId != oldPhotoFirstServerId) {
                        // An empty new list sends nothing.
                        if (firstPhotoServerId.firstOrNull() == null) {
                            return@run
                        }

                        // REG_FLOW accepts any photo as the first one. Other entry points ask the
                        // view model whether this photo may be the main one.
                        val canBeMain = openFrom == OpenEditPhotosFrom.REG_FLOW ||
                                viewModel.checkIfPhotoCanBeMain(firstPhotoServerId.first())

                        // Rejected: the old order is restored in photosLiveData, notifier is set
                        // to true, and photosReordered is not called.
                        if (!canBeMain) {
                            if (dbFirstPhotoServerId != null) {
                                viewModel.repositoryOwner.apply {
                                    photosLiveData.value = dbFirstPhotoServerId.map(EditPhotoItem::toPhotoViewItem)
                                }
                            }

                            // Обновление позиции фотографии после неудачного обновления
                            viewModel.repositoryOwner.apply {
                                notifier.value = true
                            }

                            return@run
                        }
                    }

                    // GlobalScope, so this request is not cancelled when the view model's scope is
                    // cleared.
                    GlobalScope.launch(viewModel.SafetyIO) {
                        viewModel.photosReordered(firstPhotoServerId)
                    }
                }

                // Logged after every drop, including drops that did not change the order.
                AnalyticsLogger.trackEvent("edit_photo_change", null)
            }).attachToRecyclerView(recyclerView)
        } else Timber.v("Reorder disabled.")

        // Runs in the view model's scope, so initialisation does not stop when this view is
        // destroyed.
        viewModel.viewModelScope.launch {
            viewModel.initEditPhotosFromConfig(config)
        }

        // flowWithLifecycle stops collecting below RESUMED and starts again on resume. Each
        // collection then gets the flow's current list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.editPhotosStateFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { items -> adapter.submitList(items) }
        }

        EditPhotosUiObserver(this).also {
            viewModel.uiEventLiveData.observe(viewLifecycleOwner, it)
        }
    }

    /**
     * Returns dp heights. For order 0 it is 400, for orders 1 and 2 it is 200, and for any other
     * order except -1 it is 138. For -1 it depends on openFrom: 180 for REG_FLOW, EDIT_PROFILE and
     * COMPLETION_PROFILE, and 140 for REG_FLOW_BOTTOM_BUTTON. The -1 branch is an exhaustive when,
     * so adding a new OpenEditPhotosFrom value requires a branch here.
     */
    override fun photoItemHeightSize(order: Int): Float {

        val displayMetrics = context?.resources?.displayMetrics
        val screenDensity = displayMetrics?.densityDpi

        return if (order != -1) {
            val screenHeight = context?.screenHeightPx()
            when (order) {
                0 -> {
                    400f
                }
                1 -> {
                    200f
                }
                2 -> {
                    200f
                }
                else -> {
                    138f
                }
            }
        } else {
            when (config?.openFrom ?: OpenEditPhotosFrom.EDIT_PROFILE) {
                OpenEditPhotosFrom.REG_FLOW -> {
                    180f
                }
                OpenEditPhotosFrom.EDIT_PROFILE,
                OpenEditPhotosFrom.COMPLETION_PROFILE -> {
                    180f
                }
                OpenEditPhotosFrom.REG_FLOW_BOTTOM_BUTTON -> {
                    140f
                }
            }
        }
    }

    /**
     * Hands every result to the Facebook callbackManager first. Without this, the callback passed
     * to requestFacebookAuth would never fire.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        customGalleyPermissionHelper.galleryFacebookAuthHelper.callbackManager.onActivityResult(
            requestCode,
            resultCode,
            data
        )

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns at once if the fragment is detached. Otherwise it either logs in with Facebook and
     * then asks for the photo permission, or asks for the permission directly. On success,
     * maxPhotos = limit (default 6) minus the photos in photosLiveData. For example, 6 - 4 = 2, or
     * 6 when the live data is null.
     */
    fun openCustomGallery() {
        if (!isAdded) return
        if (openedGalleryFromFb) {
            val callback = object : FacebookCallback<LoginResult> {
                override fun onCancel() {
                    //Ничего не делаем
                }

                override fun onError(error: FacebookException) {
                    AnalyticsLogger.logException(error)

                }

                // Login completes asynchronously, so attachment is checked again before the
                // permission request starts.
                override fun onSuccess(result: LoginResult) {
                    if (isAdded) {
                        customGalleyPermissionHelper.requestPhotoPermission(
                            onSuccess = {
                                CustomGalleryIntentResolver.startGalleryFromFragment(
                                    fragment = this@EditPhotosFragment,
                                    maxPhotos = GalleryPrefs.sharedPreferences.getInt("limit", 6) - (viewModel.repositoryOwner.photosLiveData.value?.size ?: 0),
                                    userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                                    isFromFb = openedGalleryFromFb
                                )
                            }
                        )
                    }
                }
            }
            customGalleyPermissionHelper.requestFacebookAuth(callback)
        } else {
            if (isAdded) {
                customGalleyPermissionHelper.requestPhotoPermission(
                    onSuccess = {
                        CustomGalleryIntentResolver.startGalleryFromFragment(
                            fragment = this@EditPhotosFragment,
                            maxPhotos = GalleryPrefs.sharedPreferences.getInt("limit", 6) - (viewModel.repositoryOwner.photosLiveData.value?.size ?: 0),
                            userId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L),
                            isFromFb = openedGalleryFromFb
                        )
                    }
                )
            }
        }
    }

    /**
     * The helper calls onGranted when the permission is granted. That re-enters openCustomGallery,
     * which branches on openedGalleryFromFb again.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        customGalleyPermissionHelper.onRequestPermissionsResult(
            requestCode,
            arrayOf(*permissions),
            grantResults,
            onGranted = {
                openCustomGallery()
            }
        )
    }

    /**
     * Logs the click first. With no video and no preview, the recorder opens directly. Otherwise a
     * bottom sheet is shown, told whether the cover is enabled and whether it can be enabled,
     * which requires a non-empty videoUrl.
     */
    override fun onClickLiveCoverItem(item: EditLiveCoverItem) {
        trackService.trackEvent("click_ProfileLiveCover").enqueue(TrackingRequestCallback)

        val userHasEnabled = item.enabled
        val userCanEnable = item.videoUrl.isNotEmpty()

        if (item.videoUrl.isEmpty() && item.previewUrl.isEmpty()) {
            trackService.trackEvent("click_ProfileLiveCover_recordnew").enqueue(TrackingRequestCallback)
            // When recording finishes, the callback calls updateOnLoadingLiveCover with state 0.
            viewModel.bridge.openRecordLiveCover(parentFragmentManager) {
                viewModel.updateOnLoadingLiveCover(state = 0)
            }
        } else {

            // The bottom sheet gets flags through its arguments and its actions through listener.
            // Each action logs its own tracking event before calling the view model.
            EditLiveCoverBottomSheetDialog().apply {
                arguments = bundleOf(
                    "is_enable" to userHasEnabled,
                    "is_can_enable" to userCanEnable,
                )

                listener = object : EditLiveCoverBottomSheetListener {
                    override fun recordLiveCover() {
                        trackService.trackEvent("click_ProfileLiveCover_recordnew").enqueue(TrackingRequestCallback)
                        viewModel.bridge.openRecordLiveCover(this@EditPhotosFragment.parentFragmentManager) {
                            viewModel.updateOnLoadingLiveCover(state = 0)
                        }
                    }

                    override fun uploadFromGallery() {
                        //not implemented
                    }

                    // Delete is expressed as isAllowEnableButton = true, which the fragment's
                    // disableLiveCover maps to deleteLiveCover.
                    override fun deleteLiveCover() {
                        trackService.trackEvent("click_ProfileLiveCover_delete").enqueue(TrackingRequestCallback)
                        this@EditPhotosFragment.disableLiveCover(
                            isEnableClick = false,
                            isAllowEnableButton = true,
                        )
                    }

                    // The sheet's flag is inverted before it is passed on. true logs
                    // click_ProfileLiveCover_disable and calls enableLiveCover(isChecked = false).
                    // false logs the enable event and calls enableLiveCover(true).
                    override fun disableLiveCover(isEnableClick: Boolean) {
                        if (isEnableClick) {
                            trackService.trackEvent("click_ProfileLiveCover_disable").enqueue(TrackingRequestCallback)
                        } else {
                            trackService.trackEvent("click_ProfileLiveCover_enable").enqueue(TrackingRequestCallback)
                        }

                        this@EditPhotosFragment.disableLiveCover(
                            isEnableClick = !isEnableClick,
                            isAllowEnableButton = false,
                        )
                    }
                }
            }.also { modal ->
                modal.show(
                    childFragmentManager,
                    "EditLiveCoverBottomSheetDialog"
                )
            }
        }
    }

    /**
     * Only isAllowEnableButton == true deletes the cover. false and null both go to
     * enableLiveCover with isEnableClick. Both calls run on IO in the view model scope.
     */
    fun disableLiveCover(
        isEnableClick: Boolean,
        isAllowEnableButton: Boolean?,
    ) {
        if (isAllowEnableButton == true) {
            viewModel.viewModelScope.launch(IO) {
                viewModel.deleteLiveCover()
            }
        } else {
            viewModel.viewModelScope.launch(IO) {
                viewModel.enableLiveCover(isChecked = isEnableClick)
            }
        }
    }

    /**
     * Matches the item's moderation value against each enum constant's status. PENDING and BAD
     * post a UI event, which EditPhotosUiObserver handles. FACE and any other value do nothing.
     */
    override fun onLiveCoverModerationClick(item: EditLiveCoverItem) {
        when (item.moderation) {
            LiveCoverModerationStatus.FACE.status -> {
                //Ничего не делаем
            }

            LiveCoverModerationStatus.PENDING.status -> {
                viewModel.uiEventLiveData.postValue(EditPhotosUiEvents.LIVE_COVER_IN_MODERATE)
            }

            LiveCoverModerationStatus.BAD.status -> {
                viewModel.uiEventLiveData.postValue(EditPhotosUiEvents.LIVE_COVER_BAD)
            }

            else -> {}
        }
    }

    /**
     * A placeholder tap starts adding a photo. A tap on a real photo opens the delete popup in
     * REG_FLOW, or the edit sheet for other entry points.
     */
    override fun onClickPhotoItem(item: EditPhotoItem) {
        val isRegFlow = OpenEditPhotosFrom.REG_FLOW
        AnalyticsLogger.trackEvent("edit_photo_change", null)
        if (item.isPlaceholder) {
            if (config?.openFrom == isRegFlow) {
                trackService.trackEvent(
                    action = "click_registrationPhoto_add",
                    data = mapOf("screen_type" to "multiple_photo_upload").toJson()
                ).enqueue(TrackingRequestCallback)
            }
            // When Facebook is unavailable, the gallery opens with no chooser. Otherwise the
            // dialog's item index picks the source, so the list order must stay gallery first,
            // Facebook second.
            activity?.let { activity ->
                if (viewModel.bridge.facebookAvailable().not()) {
                    openedGalleryFromFb = false
                    openCustomGallery()
                } else {
                    val list = listOf(
                        getString(R.string.from_gallery_camera),
                        getString(R.string.from_facebook)
                    )
                    val dialog = AlertDialog.Builder(activity)
                    dialog.setTitle(R.string.photoChoose)
                    dialog.setItems(
                        list
                            .toTypedArray(),
                    ) { _: DialogInterface?, which: Int ->
                        when (which) {
                            0 -> {
                                openedGalleryFromFb = false
                                openCustomGallery()
                            }

                            1 -> {
                                openedGalleryFromFb = true
                                openCustomGallery()
                            }
                        }
                    }
                    dialog.show()
                }
            }
        } else {
            // The main photo is the one with order 0. The edit sheet gets editMode 3 for it and 1
            // for every other photo.
            val isMainPhoto = item.order == 0

            if (config?.openFrom == isRegFlow) {
                onClickRemoveIconPhotoItem(item)
            } else {
                EditPhotoBottomSheetDialog().apply {
                    editMode = if (isMainPhoto) {
                        3
                    } else {
                        1
                    }
                    imageIndex = 0
                    mOnEditPhotoListener = object : EditPhotoBottomSheetDialog.OnEditPhotoListener {
                        override fun onDelete(index: Int) {
                            if (config?.openFrom == isRegFlow) {
                                onClickRemoveIconPhotoItem(item)
                            } else {
                                // Deletion goes through the view model together with the entry
                                // point, so it can apply rules that depend on where the screen was
                                // opened from.
                                viewModel.proceedDeletePhoto(item, config?.openFrom)
                            }
                        }

                        override fun onUploadPhoto(index: Int) {
                        }

                        override fun onMainPhoto(index: Int) {
                            viewModel.setAsMainPhoto(item, "")
                        }
                    }
                }.also { modal -> modal.show(childFragmentManager, "EditPhotoBottomSheetDialog") }
            }
        }
    }

    /**
     * Passes the item to the popup in its arguments under "delete_photo_item". The popup is shown
     * in the child fragment manager.
     */
    override fun onClickRemoveIconPhotoItem(item: EditPhotoItem) {
        EditPhotosDeletePopup().also { popup ->
            popup.arguments = bundleOf(
                "delete_photo_item" to item
            )
        }.also { modal ->
            modal.show(childFragmentManager, "delete_photo_regdlow")
        }
    }

    /**
     * Runs the same view-model check that the drag handler uses before it accepts a new first
     * photo.
     */
    override fun onPhotoModerationClick(item: EditPhotoItem) {
        viewModel.checkIfPhotoCanBeMain(item)
    }

    /**
     * Counts adapter entries that are EditPhotoItem with an id other than -1. Strings and other
     * types are never counted. Unlike the drag handler, it filters on id, not serverId.
     */
    fun sizeOfUploadedPhotos(): Int =
        adapter.currentList.filterIsInstance<EditPhotoItem>()
            .filter { it.id != (-1).toLong() }
            .size
}
