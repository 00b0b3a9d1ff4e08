/*
 * Displays a profile's photos in a ViewPager through ProfilePhotoPagerAdapter and handles that
 * adapter's clicks. onViewCreated expects config to be set beforehand so it can pick the user id.
 * It binds the pager and indicator, then rebuilds the adapter items whenever the view model's
 * photo list or the owner's photo limit changes. A photo click opens the full-screen viewer with
 * the simple images, and onReenter, called on return, scrolls to the photo viewed last and
 * installs a PhotoSharedElementCallback that reports back when the transition ends. A moderation
 * status click logs an event and shows a corner dialog.
 */
package com.peltaza.app.profile.data.photo

import android.content.Intent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velnetia.repeatcircleindicator.RepeatCircleIndicator
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.owner.OwnerUserEntity
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileNavigation
import com.peltaza.app.profile.data.photo.adapter.ProfilePhotoPagerAdapter
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.photo.photoview.PhotosViewIntentResolver
import com.peltaza.app.profile.data.ui.ProfileFragment
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import com.peltaza.app.ui.viewpager.PageChangeListenerAdapter
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProfilePhotosFragment: Fragment(R.layout.item_photos_section), ProfilePhotoPagerAdapter.ProfilePhotosAdapterListener {

    val viewModel by viewModel<ProfilePhotosViewModel>()
    val trackService by inject<TrackService>()
    val router by inject<ProfileNavigation>()

    /**
     * Created with this fragment as its listener, so clicks on photos, moderation badges and the
     * add-photos item come back here.
     */
    val adapter = ProfilePhotoPagerAdapter(this)

    /**
     * True when the stored owner id equals the profile's user id, and passed to every replaceItems
     * call.
     */
    var isOwner: Boolean = false
    var photoLimitObserver: PhotoLimitObserver? = null

    var showMoreBtn: Boolean = false
    var config: ProfileConfig? = null

    /**
     * Set by onReenter and handed to PhotoSharedElementCallback, which maps the pager view of the
     * photo at this index.
     */
    var positionToShow = 0
    var profilePhotosPager: ViewPager? = null
    /**
     * Assigned in onViewCreated, and PagerIndicatorUpdate reads it, so that update must not run
     * before the view exists.
     */
    lateinit var pagerIndicator: RepeatCircleIndicator

    override fun onDestroy() {
        // Stops the photo-limit observer created in onViewCreated.
        photoLimitObserver?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "ProfilePhotosFragment")
        // Without a config, the user id falls back to -1.
        val userId = config?.userId ?: -1L

        viewModel.setUserId(userId)

        isOwner = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) == userId
        (parentFragment as? ProfileFragment)?.let { fragment ->
            router.attachFragment(fragment)
        }

        profilePhotosPager = view.findViewById(R.id.profilePhotosPager)
        pagerIndicator = view.findViewById(R.id.indicator)
        profilePhotosPager?.adapter = adapter
        profilePhotosPager?.addOnPageChangeListener(object: PageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                // getOrNull returns null for an index past the list, so nothing is tracked then,
                // and only a selected CompleteProfileImage page logs the upload-more pageview.
                val photo = adapter.photos.getOrNull(position)
                if (photo is PhotoViewItem.CompleteProfileImage) {
                    trackService.trackEventAndCtx("pageview_UploadMorePhoto", "pageview_profile")
                            .enqueue(TrackingRequestCallback)
                }
            }
        })

        // An observer left from an earlier view is disposed before being replaced, so only one
        // stays active.
        photoLimitObserver?.dispose()
        // On a limit change, the viewer is stored in the view model and the current photos, if
        // any, are rebuilt with it. Here null is passed as the last argument, whereas the observer
        // below passes a PagerIndicatorUpdate.
        photoLimitObserver = PhotoLimitObserver(viewModel.ownerUserSettings) { viewer: OwnerUserEntity.PhotoLimitViewer ->
            viewModel.photoLimit = viewer

            viewModel.showPhotosLiveData.value?.let { photos ->
                adapter.replaceItems(viewModel.toModel(photos), isOwner, null)
            }
        }

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and each
        // emission replaces all adapter items.
        viewModel.showPhotosLiveData.observe(viewLifecycleOwner) { photos ->
            adapter.replaceItems(viewModel.toModel(photos), isOwner, PagerIndicatorUpdate(this))
        }
    }

    /**
     * Back from the full-screen viewer: the pager moves to the photo the viewer ended on, that
     * photo becomes the shared element of the return transition, and onComplete learns at its end
     * whether the user was reported there.
     */
    fun onReenter(requestCode: Int, data: Intent, onComplete: (Boolean) -> Unit) {
        // Without the bundle the method returns early: the pager stays put, no callback is
        // installed and onComplete is never called.
        val bundle = data.getBundleExtra("photos_bundle") ?: return
        positionToShow = bundle.getInt("position_to_show", 0)
        val isReported = bundle.getBoolean("user_reported", false)
        // Jumps without animation, so the target page is already in place when the transition maps
        // its shared element.
        profilePhotosPager?.setCurrentItem(positionToShow, false)
        // For example, position_to_show 3 with user_reported true scrolls to page 3, maps the view
        // of adapter item 3, and calls onComplete(true) when the transition ends.
        activity?.setExitSharedElementCallback(
                PhotoSharedElementCallback(this, positionToShow, ReenterCallback(onComplete, isReported))
        )
    }

    override fun onPhotoClicked(view: View, photo: PhotoViewItem, index: Int) {
        // Only SimpleImage items are sent to the viewer, and adapter items of other types are left
        // out.
        val photos = adapter.photos
                .filterIsInstance<PhotoViewItem.SimpleImage>()

        activity?.let { context ->
            PhotosViewIntentResolver.openPhotoView(
                    context,
                    viewModel.userIdEmitter.value ?: -1L,
                    view,
                    photos,
                    hideMore = !showMoreBtn,
                    position = index,
                    photoViewResultCode = 2550,
                    destination = PhotosViewActivity.Destionation.PROFILE
            )
        }
    }

    override fun onPhotoModerationStatusClicked(status: ImageStatus) {
        // BAD_PHOTO and IMPERMISSIBLE share one popup, PROGRESS has its own, and any other status
        // does nothing.
        when (status) {
            ImageStatus.BAD_PHOTO, ImageStatus.IMPERMISSIBLE -> {
                trackService.trackEvent("pageview_photo_doesnt_fit_requirments")
                        .enqueue(TrackingRequestCallback)

                showModerationPopup(
                        "\u2757",
                        R.string.photo_moderation_bad_title,
                        R.string.photo_moderation_bad_content,
                        R.string.photo_moderation_bad_btn,
                        object : OnCornerDialogFragmentListener {
                            override fun trackOnShow(d: CornerDialogFragment) { }
                            override fun trackOnClose(d: CornerDialogFragment) { }
                            // Only the positive button acts, and it dismisses the dialog even if
                            // state was already saved.
                            override fun onPositiveButtonClick(d: CornerDialogFragment) { d.dismissAllowingStateLoss() }
                            override fun onNeutralButtonClick(d: CornerDialogFragment) { }
                        }
                )
            }

            ImageStatus.PROGRESS -> {
                trackService.trackEvent("pageview_photo_pending_review").enqueue(TrackingRequestCallback)

                showModerationPopup(
                        "\u26A0\uFE0F",
                        R.string.photo_moderation_moderated_title,
                        R.string.photo_moderation_moderated_content,
                        R.string.photo_moderation_moderated_btn,
                        object : OnCornerDialogFragmentListener {
                            override fun trackOnShow(d: CornerDialogFragment) { }
                            override fun trackOnClose(d: CornerDialogFragment) { }
                            override fun onPositiveButtonClick(d: CornerDialogFragment) { d.dismissAllowingStateLoss() }
                            override fun onNeutralButtonClick(d: CornerDialogFragment) { }
                        }
                )
            }
            else -> Unit
        }
    }

    override fun onUnblurClicked() {
    }

    override fun onAddPhotosClick() {
        trackService.trackEventAndCtx("click_UploadMorePhoto_AddPhotos", "pageview_profile")
                .enqueue(TrackingRequestCallback)

        router.openEditProfile("pageview_profile")
    }

    fun showPopup(fragment: DialogFragment) {
        // Shows nothing once the child fragment manager is destroyed, and the dialog is tagged
        // with its class's simple name.
        if (!childFragmentManager.isDestroyed) {
            fragment.show(childFragmentManager, fragment.javaClass.simpleName)
        }
    }

    // Builds a cancelable corner dialog with an emoji, texts and a button listener and shows it
    private fun showModerationPopup(
            emojiSymbol: String,
            titleTextId: Int?,
            contentTextId: Int?,
            activeButtonTextId: Int?,
            listener: OnCornerDialogFragmentListener
    ) {
        val bundle = Bundle()
        bundle.putString("emojiPopup", emojiSymbol)
        // Each text id is written only when given, so a null id leaves its key absent from the
        // arguments.
        if (titleTextId != null) {
            bundle.putInt("popupTitleTextId", titleTextId)
        }
        if (contentTextId != null) {
            bundle.putInt("popupContentTextId", contentTextId)
        }
        if (activeButtonTextId != null) {
            bundle.putInt("activeButtonText", activeButtonTextId)
        }
        bundle.putBoolean("isCancelable", true)
        bundle.putBoolean("useCorners", true)
        val fragment = CornerDialogFragment()
        fragment.arguments = bundle
        // The listener is set on the dialog instance rather than carried in the arguments bundle.
        fragment.btnClickListener = listener
        showPopup(fragment)
    }
}
