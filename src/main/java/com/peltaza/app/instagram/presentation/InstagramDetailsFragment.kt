/*
 * Shows one user's Instagram account screen: a paged strip of photos with dot indicators, a
 * placeholder skeleton while loading, and a button to unlink the account that only the account's
 * owner sees. onViewCreated binds the views, starts the skeleton, hooks up tracking and back
 * handling, then reads "user_id" from the arguments and asks the view model to check
 * authorization. Later screen changes arrive through the view model's uiEvents, which go to an
 * observer that is given this fragment. Tapping a photo flattens the images of every adapter item
 * into one list and opens a photo viewer at the tapped one. Unlinking first asks for confirmation
 * in a dialog, then refreshes any open EditProfileFragment, disconnects and navigates back.
 */
package com.peltaza.app.instagram.presentation

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.instagram.auth.InstagramAuthListener
import com.peltaza.app.instagram.photos.InstagramPhotosAdapter
import com.peltaza.app.instagram.photos.InstagramPhotosAdapterListener
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.photoview.PhotoViewFragment
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.profile.data.photo.photoview.PhotosViewActivity
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.skeleton.ViewPager2Skeleton
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.peltaza.app.ui.widget.indicator.withViewPager2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements the adapter's listener itself, so taps on pager items come back to onItemClick.
 */
class InstagramDetailsFragment : BatyaFragment(), InstagramPhotosAdapterListener {

    private val trackService: TrackService by inject()

    /**
     * These views are assigned only in onViewCreated, and reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toolbar: Toolbar
    lateinit var indicators: CircleIndicators
    lateinit var instagramAuthContainer: FrameLayout
    lateinit var recycler: ViewPager2
    lateinit var skeleton: ViewPager2Skeleton
    lateinit var disconnectBtn: Button
    lateinit var displayName: TextView
    lateinit var emptyPhotos: TextView
    var authListener: InstagramAuthListener? = null

    /**
     * Created on first access with this fragment as its listener, and its currentList is the data
     * that onItemClick turns into viewer images.
     */
    val adapter by lazy { InstagramPhotosAdapter(this) }

    val viewModel by viewModel<InstagramDetailsViewModel>()
    /**
     * Kept as a field so that one observer instance is registered with viewLifecycleOwner each
     * time the view is created.
     */
    private val uiObserver: Observer<InstagramUIEvents> = UiEventsObserver(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_instagram_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        indicators = view.findViewById(R.id.indicator)
        instagramAuthContainer = view.findViewById(R.id.auth_instagram_cont)
        disconnectBtn = view.findViewById(R.id.deactivateBtn)
        displayName = view.findViewById(R.id.displayName)
        recycler = view.findViewById(R.id.recycler)
        emptyPhotos = view.findViewById(R.id.emptyPhotos)

        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        indicators.withViewPager2(recycler)
        // ViewPager2 calls this on every scroll state change (dragging, settling, idle), so a
        // single swipe can send several "swipe_InstagramPhotos" events.
        recycler.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                trackService.trackEvent("swipe_InstagramPhotos", displayName.text?.toString(),
                        viewModel.loadUserId)
                        .enqueue(TrackingRequestCallback)
            }
        })
        // skeletonItemsCount is assigned twice and the later value, 1, is the one that stays.
        skeleton = ViewPager2Skeleton(recycler, 0).apply {
            skeletonItemsCount = 5
            skeletonResId = R.layout.item_instagram_grid
            skeletonItemsCount = 1
        }
        // Restart the skeleton animation with a fresh update listener and the placeholder adapter
        skeleton.skeletonAnimator.cancel()
        skeleton.skeletonAnimator.end()
        skeleton.skeletonAnimator.removeAllListeners()
        skeleton.skeletonAnimator.removeAllUpdateListeners()
        skeleton.skeletonAnimator.removeUpdateListener(skeleton.skeletonUpdateListener)
        skeleton.skeletonUpdateListener = null
        // Invalidates the pager on every animator frame, so the placeholder items are redrawn
        // while the animation runs.
        skeleton.skeletonUpdateListener = ValueAnimator.AnimatorUpdateListener { skeleton.recycler.invalidate() }
        skeleton.skeletonAnimator.addUpdateListener(skeleton.skeletonUpdateListener)
        skeleton.recycler.adapter = null
        skeleton.recycler.adapter = skeleton.skeletonAdapter
        skeleton.recycler.orientation = skeleton.orientation
        skeleton.skeletonAnimator.start()
        // The button starts disabled, and nothing in this method enables it.
        disconnectBtn.isEnabled = false
        disconnectBtn.onSingleClick {
            val listener = object : OnCornerDialogFragmentListener {
                override fun trackOnShow(corner: CornerDialogFragment) {}

                override fun trackOnClose(corner: CornerDialogFragment) {}

                // The tracking coroutine suspends on instagramAsync to get the account name, while
                // disconnectInstagram, the dismiss and the back navigation go on at once without
                // waiting for it.
                override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
                    updateEditProfile()
                    lifecycleScope.launch {
                        trackService.trackEvent(
                            "click_InstagramAccount_UnlinkAccount",
                            viewModel.instagramAsync.await()?.accountName,
                        )
                            .enqueue(TrackingRequestCallback)
                    }
                    viewModel.disconnectInstagram()
                    dialog.dismissAllowingStateLoss()
                    requireActivity().onBackPressed()
                }

                override fun onNeutralButtonClick(dialog: CornerDialogFragment) {
                    dialog.dismissAllowingStateLoss()
                }
            }
            // Arguments that set up the confirmation dialog: an emoji, string resource ids for the
            // title, content and both buttons, and cancelable and rounded-corner flags.
            val bundle = Bundle()
            bundle.putCharSequence("emojiPopup", "\u274c")
            bundle.putInt("popupTitleTextId", R.string.instagram_disconnect_title)
            bundle.putInt("popupContentTextId", R.string.instagram_disconnect_content)
            bundle.putInt("activeButtonText", R.string.disconnect)
            bundle.putInt("neutralButtonText", R.string.cancel)
            bundle.putBoolean("isCancelable", true)
            bundle.putBoolean("useCorners", true)
            CornerDialogFragment().also {
                it.arguments = bundle
                it.btnClickListener = listener
                (requireActivity() as? Router)?.showPopup(it)
            }
        }

        viewModel.uiEvents.observe(viewLifecycleOwner, uiObserver)
        // Back first pops this fragment's child back stack. When that stack is empty, the callback
        // disables itself and asks the Router to clear its stack, so later back presses go to the
        // next handler.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (childFragmentManager.backStackEntryCount == 0) {
                this.isEnabled = false
                (activity as? Router)?.clearStackFragment()
            } else {
                childFragmentManager.popBackStack()
            }
        }

        // Bundle.getLong returns 0 for a missing key, so userId is null only when there are no
        // arguments at all. Arguments without "user_id" go on with userId 0.
        val userId = arguments?.getLong("user_id")
        if (userId != null) {
            viewModel.loadUserId = userId
            viewModel.checkAuthInstagram(userId)
            // The unlink button is shown only when the viewed account belongs to the current user.
            if (userId == viewModel.currentUserId) disconnectBtn.visible() else disconnectBtn.gone()
        } else {
            // With no arguments the screen cannot load anything, so it shows a failure message and
            // leaves right away.
            viewModel.bridge.showFailureInApp(getString(R.string.instagram_failed_connected))
            requireActivity().onBackPressed()
        }

        trackService.trackEvent("pageview_InstagramAccount")
            .enqueue(TrackingRequestCallback)
    }

    /**
     * Each image of every post becomes one AvatarResponse that uses the image URL for all URL
     * fields. For example, posts holding 2, 1 and 3 images give six entries in adapter order.
     */
    override fun onItemClick(image: InstagramImage, view: View) {
        lifecycleScope.launch {
            val images = arrayListOf<AvatarResponse>()
            val items = adapter.currentList
            for (photo in items) {
                val item = photo.images.map { human ->
                    AvatarResponse(
                        human.index, null, -1, false, human.url, human.url,
                        urlM = human.url,
                        urlO = human.url,
                    )
                }
                images.addAll(item)
            }
            // Takes the first entry whose id equals the tapped image's index. When there is no
            // match, the viewer opens at the first image instead.
            var position = images.indexOfFirst { it.id == image.index }
            if (position == -1) position = 0

            // Tracking and navigation run on the main thread after the list is built, and the
            // viewer gets each entry's urlO, or an empty string when it is null.
            launch(Dispatchers.Main) {
                trackService.trackEvent(
                    "app_pageview_InstagramPhoto",
                    displayName.text.toString(),
                    viewModel.loadUserId,
                ).enqueue(TrackingRequestCallback)

                (activity as? Router)?.stackFragment(
                    PhotoViewFragment.newInstance(
                        images.map { Image(it.urlO ?: "") },
                        position,
                        null,
                        null,
                        PhotosViewActivity.Destionation.INSTAGRAM,
                        null
                    )
                )
            }
        }
    }

    /**
     * Looks only among the activity's top-level fragments for an EditProfileFragment and refreshes
     * the first one found. Nothing happens when none is attached.
     */
    fun updateEditProfile() {
        (activity?.supportFragmentManager?.fragments?.find {
            it is EditProfileFragment
        } as? EditProfileFragment)?.refreshInfo()
    }

    companion object
}
