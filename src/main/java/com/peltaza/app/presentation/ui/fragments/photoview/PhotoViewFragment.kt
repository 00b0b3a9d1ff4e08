/*
 * Shows a swipeable full-screen pager of profile photos with a page counter and vertical
 * drag-to-dismiss. Depending on who owns the photos, it offers either a report menu or set-as-main
 * and delete actions. newInstance packs the images, start position, user, id and destination into
 * arguments. onViewCreated reads those lazy values, fills the pager adapter and wires every
 * listener. Page changes reported by PhotoViewController update the counter and, for the owner,
 * call uiStateImage to toggle the avatar and delete buttons per photo, while every close path goes
 * through the host Router.
 */
package com.peltaza.app.presentation.ui.fragments.photoview

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.TextView
import androidx.activity.addCallback
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.viewpager.swipedismiss.PhotoViewController
import com.peltaza.app.common.viewpager.swipedismiss.VerticalDragLayout
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.toEditPhotoItem
import com.peltaza.app.editprofile.photos.EditPhotosUiObserver
import com.peltaza.app.editprofile.photos.EditPhotosViewModel
import com.peltaza.app.editprofile.photos.OpenEditPhotosFrom
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.presentation.AppDelegate
import com.peltaza.app.presentation.ui.adapters.pagers.photoView.PhotoViewPagerAdapter
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.inapp.InAppNotificationCenter
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.profile.data.report.ReportProfileFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.string
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.math.abs

internal class PhotoViewFragment : BatyaFragment() {

    private lateinit var viewPager: ViewPager
    private lateinit var icMore: View
    private lateinit var iconMoreGroup: View
    private lateinit var btn_avatar: View
    private lateinit var btn_delete: View
    private lateinit var imageCounter: TextView
    private var mRouter: Router? = null

    private val notificationCenter by inject<InAppNotificationCenter>()
    private val viewModel by viewModel<EditPhotosViewModel>()

    /**
     * Glide is bound to this fragment, so image loads follow the fragment's lifecycle.
     */
    private val pagerAdapter by lazy { PhotoViewPagerAdapter(Glide.with(this)) }
    private val photosUser: OldPhotoViewUser? by lazy { arguments?.getParcelable("photos_user") }
    /**
     * newInstance always writes user_id, so -1 appears only when there are no arguments at all;
     * otherwise Bundle.getLong returns 0 for a missing key.
     */
    private val photoUserId by lazy { arguments?.getLong("user_id") ?: -1L }
    private val photoPosition by lazy { arguments?.getInt("position") ?: 0 }
    /**
     * Falls back to DEFAULT both when the key is missing and when newInstance stored a null
     * destination.
     */
    private val destionation by lazy {
        arguments?.getSerializable("extra_destination") as? PhotosViewActivity.Destionation
            ?: PhotosViewActivity.Destionation.DEFAULT
    }

    /**
     * Drag distance in pixels past which a release dismisses the viewer; at three times this
     * distance the fade reaches zero.
     */
    private val dismissPathLength by lazy {
        resources.getDimensionPixelSize(R.dimen.dismiss_path_length)
    }

    /**
     * Set only by newInstance and invoked only after a confirmed report.
     */
    private var onCloseListener: (() -> Unit)? = null

    private val trackService: TrackService by inject()

    private fun close() {
        mRouter?.clearStackFragment()
    }

    /**
     * Maps the visible page to an edit item tagged with its index, or returns null for an empty
     * adapter, so the avatar and delete buttons do nothing when there are no photos.
     */
    private fun currentPhotoItem(): EditPhotoItem? {
        return if (pagerAdapter.count == 0) null
        else {
            val currentItem = viewPager.currentItem
            pagerAdapter.getItems(currentItem)?.toEditPhotoItem(currentItem)
        }
    }

    /**
     * Compares the id saved under ownerId with the viewed user's id; it is read again on every
     * uiStateImage call.
     */
    private fun isOwnerUser(): Boolean =
        OwnerPrefs.sharedPreferences.getLong("ownerId", -1L) == photoUserId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unregister in onDetach, so the bus holds this fragment only while it is
        // attached.
        AppDelegate.bus.register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity does not implement Router; close and the report
        // flow both rely on it.
        mRouter = activity as Router?
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays;
        // onDestroyView clears it, so the flag lasts as long as this view.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        return inflater.inflate(R.layout.fragment_photoview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onDetach() {
        super.onDetach()
        AppDelegate.bus.unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback is tied to this fragment's lifecycle and disables itself after closing, so
        // a second back press goes to the next handler.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            close()
            isEnabled = false
        }

        viewPager = view.findViewById(R.id.viewPager)
        icMore = view.findViewById(R.id.icMore)
        iconMoreGroup = view.findViewById(R.id.iconMoreGroup)
        btn_avatar = view.findViewById(R.id.btn_avatar)
        btn_delete = view.findViewById(R.id.btn_delete)
        imageCounter = view.findViewById(R.id.imageCounter)

        // Observed with viewLifecycleOwner, so events stop arriving once the view is destroyed.
        viewModel.uiEventLiveData.observe(viewLifecycleOwner,
            EditPhotosUiObserver(this, true)
        )

        // Without a user object no actions are offered; the owner check at the end of this method
        // then hides one more set, so a non-owner sees only the menu and the owner only the avatar
        // and delete buttons.
        if (photosUser == null) {
            iconMoreGroup.gone()
            btn_avatar.gone()
            btn_delete.gone()
        } else {
            iconMoreGroup.visible()
            btn_avatar.visible()
            btn_delete.visible()

            icMore.onSingleClick {
                // The popup opens only when there are photos, isBlackList is not true and the
                // group is still visible, and the group is hidden for the owner further down.
                if (pagerAdapter.count != 0 && photosUser != null && photosUser?.isBlackList != true &&
                    iconMoreGroup.isVisible()
                ) {
                    PopupMenu(context, icMore).apply {
                        menuInflater.inflate(R.menu.menu_thread, menu)
                        setOnMenuItemClickListener { item ->
                            if (item.itemId == R.id.report) {
                                val image = pagerAdapter.getItems(viewPager.currentItem)
                                if (isAdded && image != null) {
                                    // The report dialog gets the user id (-1 if absent), the user
                                    // name, the photo id only when the image has one, and a fixed
                                    // place value of 3.
                                    childFragmentManager.let { fragmentManager ->
                                        val photosUserId: Long = photosUser?.id ?: -1L
                                        val photosUserName: String = photosUser?.name ?: ""
                                        val photoId = image.id?.toLong()
                                        ReportProfileFragment().also {
                                            it.arguments = Bundle().apply {
                                                putLong("user", photosUserId)
                                                putInt("place", 3)
                                                if (photoId != null) putLong("photo_id", photoId)
                                                putString("user_name", photosUserName)
                                            }
                                            // After the dialog closes, subscribeOnKeyEvents is
                                            // called again; a confirmed report also clears the
                                            // router stack and calls the listener passed to
                                            // newInstance.
                                            it.onCloseEvent = { isReported ->
                                                subscribeOnKeyEvents()
                                                if (isReported) {
                                                    mRouter?.clearStackFragment()
                                                    onCloseListener?.invoke()
                                                }
                                            }
                                        }.show(fragmentManager, "Report")
                                    }
                                }

                            }
                            // Returning false reports the menu click as not consumed.
                            false
                        }
                        show()
                    }
                }
            }
        }
        // Both actions use whichever page is visible at click time and are ignored when the pager
        // is empty.
        btn_avatar.onSingleClick {
            currentPhotoItem()?.let {
                viewModel.setAsMainPhoto(it, "pageview_photoView")
            }
        }
        btn_delete.onSingleClick {
            currentPhotoItem()?.let {
                viewModel.proceedDeletePhoto(it, OpenEditPhotosFrom.EDIT_PROFILE)
            }
        }

        val menu = view.findViewById<View>(R.id.ic_menu)
        menu.onSingleClick {
            close()
        }

        // Sent once per view creation.
        trackService.trackEvent("pageview_photo_preview").enqueue(TrackingRequestCallback)

        val isOwnerUser = isOwnerUser()
        // A missing images argument gives an empty pager; the list is cleared first because the
        // lazy adapter outlives the view, so a recreated view would otherwise duplicate photos.
        val images: List<Image> = arguments?.getParcelableArrayList("images") ?: emptyList()
        pagerAdapter.mPhotos.apply {
            clear()
            addAll(images)
        }
        when {
            // With 5 photos and position 2 the counter shows page 3 of 5 through photo_counter; a
            // single photo gets no counter.
            images.size <= 1 -> imageCounter.gone()
            else -> {
                updateImageCounter(photoPosition + 1)
            }
        }

        val backgroundColorView = view.findViewById<View>(R.id.backgroundColorView)
        // With a dismissPathLength of 100 px, a drag of 150 sets alpha to 1 - 150/300 = 0.5 and a
        // drag of 300 or more sets it to 0; the pager moves by the negated drag value.
        val dragLayout = view.findViewById<VerticalDragLayout>(R.id.dragLayout)
        // Fade the background and pager out while the photo is dragged vertically
        dragLayout.onDragListener = {
            val alpha = 1 -
                    minOf(abs(it / dismissPathLength.times(3)), 1f)
            backgroundColorView.alpha = alpha
            viewPager.alpha = alpha
            viewPager.translationY = -it
        }
        // Dismiss when dragged far enough, otherwise snap back
        dragLayout.onReleaseDragListener = {
            if (abs(it) > dismissPathLength) {
                viewPager.gone()
                close()
            } else {
                backgroundColorView.alpha = 1f
                viewPager.alpha = 1f
                viewPager.translationY = 0f
            }
        }

        // The counter updates for every page, but only an owner's pages change the avatar and
        // delete buttons.
        PhotoViewController(viewPager = viewPager, onCurrentItemChangeListener = { position ->
            updateImageCounter(position + 1)
            if (isOwnerUser) {
                pagerAdapter.getItems(position).also { image ->
                    uiStateImage(image)
                }
            }
        }).bind(pagerAdapter, images)

        // The start page is applied after binding, and the buttons are then set for the first
        // photo; afterwards the owner branch hides the menu group and the other branch hides the
        // avatar and delete buttons, overriding uiStateImage.
        viewPager.setCurrentItem(photoPosition)
        uiStateImage(pagerAdapter.getItems(photoPosition))
        if (isOwnerUser) {
            uiStateImage(pagerAdapter.getItems(photoPosition))
            iconMoreGroup.gone()
        } else {
            uiStateImage(pagerAdapter.getItems(photoPosition))
            btn_avatar.gone()
            btn_delete.gone()
        }
    }

    /**
     * Branches are checked in order and the first match wins: an avatar photo on the owner's
     * PROFILE hides both buttons, an album photo there shows both, and destinations with ordinal
     * 1, 2 or 3 hide both. Any other case, and a null image, leave visibility unchanged.
     */
    private fun uiStateImage(image: Image?) {
        if (image == null) return
        when {
            image.from == From.AVATAR && destionation == PhotosViewActivity.Destionation.PROFILE && isOwnerUser() -> {
                btn_avatar.gone()
                btn_delete.gone()
            }
            image.from == From.ALBUM && destionation == PhotosViewActivity.Destionation.PROFILE && isOwnerUser() -> {
                btn_avatar.visible()
                btn_delete.visible()
            }
            destionation.ordinal == 1 ||
                    destionation.ordinal == 2 ||
                    destionation.ordinal == 3 -> {
                btn_avatar.gone()
                btn_delete.gone()
            }
        }
    }

    /**
     * Takes a one-based page number and writes nothing when the adapter is empty; it sets null
     * text if the fragment has no context.
     */
    private fun updateImageCounter(imageOfTotal: Int) {
        if (pagerAdapter.count != 0) imageCounter.text = context?.run {
            string(R.string.photo_counter, imageOfTotal, pagerAdapter.count)
        }
    }

    companion object {

        /**
         * Only the listener is kept in a field, and everything else goes into arguments, so an
         * instance the framework recreates from arguments alone has no close listener.
         */
        fun newInstance(
            images: List<Image>,
            position: Int,
            user: OldPhotoViewUser?,
            userId: Long?,
            destionation: PhotosViewActivity.Destionation?,
            onCloseListener: (() -> Unit)?
        ): PhotoViewFragment {
            return PhotoViewFragment().apply {
                arguments = Bundle().apply {
                    // The images are copied into a new ArrayList, as putParcelableArrayList
                    // requires.
                    putParcelableArrayList("images", ArrayList<Image>().also { it.addAll(images) })
                    putInt("position", position)
                    putSerializable("extra_destination", destionation)
                    if (userId != null) putLong("user_id", userId)
                    putParcelable("photos_user", user)
                    // This writes "user_id" a second time, so the stored id comes from user,
                    // else from userId, or -1 when both are null.
                    putLong("user_id", user?.id ?: userId ?: -1L)
                }
                onCloseListener?.run {
                    this@apply.onCloseListener = this
                }
            }
        }
    }
}
