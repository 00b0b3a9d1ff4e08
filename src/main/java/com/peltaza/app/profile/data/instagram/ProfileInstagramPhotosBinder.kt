/*
 * Shows a profile's Instagram photos as swipeable pages in a ViewPager2 with circle indicators,
 * and hides the whole section when there are no photos. The constructor wires the connect button,
 * photo clicks and swipe tracking once, and bind then fills the adapter from view model data.
 * Clicks are not handled here but posted as events on the view model's instaEvent. A photo click
 * flattens every page's images into one list so the viewer gets a position across all pages, and
 * handleReenter maps that position back to a page when the user returns and holds the enter
 * transition until the pager is drawn.
 */
package com.peltaza.app.profile.data.instagram

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.SharedElementCallback
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.instagram.InstagramImage
import com.peltaza.app.instagram.photos.InstagramPhotosAdapter
import com.peltaza.app.instagram.photos.InstagramPhotosAdapterListener
import com.peltaza.app.profile.data.photo.photoview.toSimpleImages
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.indicator.CircleIndicators

class ProfileInstagramPhotosBinder(
    private val view: View,
    private val viewModel: ProfileInstagramPhotosViewModel
) {

    private val recycler: ViewPager2 = view.findViewById(R.id.recycler)
    private val connectBtn: View = view.findViewById(R.id.connect)
    private val displayName: TextView = view.findViewById(R.id.displayName)
    private val indicators: CircleIndicators = view.findViewById(R.id.indicator)
    private val instagramRoot: ViewGroup = view.findViewById(R.id.instagram_root_container)

    private val adapter: InstagramPhotosAdapter

    init {
        displayName.text = view.resources.getString(R.string.instagram_profile_title)
        connectBtn.onSingleClick {
            viewModel.trackService.trackEvent("click_AddInstagramToYourProfile")
                .enqueue(TrackingRequestCallback)
            // The event carries a callback, and the button reappears when the result reports not
            // connected and hides otherwise.
            viewModel.instaEvent.value =
                ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.ConnectInstagram { isConnected ->
                    if (!isConnected) connectBtn.visible()
                    else connectBtn.gone()
                }
        }
        // The listener reads adapter only when a click arrives, which is after this assignment has
        // run.
        adapter = InstagramPhotosAdapter(
            object : InstagramPhotosAdapterListener {
                override fun onItemClick(image: InstagramImage, view: View) {

                    // Each adapter item holds several images, so flattening them gives positions
                    // across pages; with pages of 3 and 2 images, the second page's first image
                    // sits at position 3.
                    val images = mutableListOf<InstagramImage>().apply {
                        adapter.currentList.forEach { addAll(it.images) }
                    }

                    // Images are matched by their index field, and an image not found opens the
                    // viewer at position 0.
                    val index = images.indexOfFirst { it.index == image.index }

                    val positionToShow = if (index == -1) 0 else index
                    viewModel.trackService.trackEvent(
                        "app_pageview_InstagramPhoto",
                        viewModel.accountName,
                        viewModel.userIdEmitter.value ?: -1L
                    ).enqueue(TrackingRequestCallback)
                    val simpleImages = images.toSimpleImages()
                    viewModel.instaEvent.value =
                        ProfileInstagramPhotosViewModel.ProfileInstagramPhotosEvent.OpenPhoto(
                            viewModel.userIdEmitter.value ?: -1L,
                            simpleImages,
                            positionToShow,
                            view
                        )
                }
            }
        )
        recycler.adapter = adapter

        recycler.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                indicators.animatePageSelected(position)
            }

            // This fires on each scroll state change (dragging, settling, idle), so a single swipe
            // can send several events.
            override fun onPageScrollStateChanged(state: Int) {
                // Swipes are only tracked once the user id is known
                val userId = viewModel.userIdEmitter.value
                if (userId != null) {
                    viewModel.trackService.trackEvent(
                        "swipe_InstagramPhotos",
                        viewModel.accountName,
                        userId
                    ).enqueue(TrackingRequestCallback)
                }
            }
        })
    }

    fun bind(data: ProfileInstagramPhotosViewModel.ProfileInstagramItem) {
        val photos = data.photos
        val account = data.account
        if (photos.isNotEmpty()) {
            instagramRoot.visible()
            recycler.visible()
            displayName.visible()
            indicators.visible()

            adapter.submitList(photos)
            // A single page gets no indicators.
            if (photos.size >= 2) {
                indicators.createIndicators(adapter.itemCount, 0)
            }
            // The connect button shows when either the account or its name is null.
            if (account?.accountName == null) connectBtn.visible()
            else connectBtn.gone()

        } else {
            instagramRoot.gone()
            displayName.gone()
            connectBtn.gone()
            indicators.gone()
            recycler.gone()
        }

    }

    fun <T> handleReenter(activity: T, bundle: Bundle) where T : FragmentActivity {

        // This is a position in the flattened image list, as sent to the viewer, and defaults to 0
        // when the key is missing; an out-of-range position returns before any paging or
        // postponing.
        val position = bundle.getInt("position_to_show", 0)
        val images =
            mutableListOf<InstagramImage>().apply { adapter.currentList.forEach { addAll(it.images) } }
        val itemToShow = images.getOrNull(position) ?: return

        // Finds the page holding that image; with pages of 3 and 2 images, position 3 lands on
        // page 1.
        val newPosition =
            adapter.currentList.indexOfFirst { itemToShow.index in it.images.map { it.index } }

        if (newPosition != -1) recycler.setCurrentItem(newPosition, false)

        // Postponing lets the return animation wait until the pager has been laid out on the right
        // page, and it is released by the pre-draw listener below.
        activity.supportPostponeEnterTransition()

        activity.setExitSharedElementCallback(object : SharedElementCallback() {

            // Maps the first requested name, or the view's own transition name, to the view tagged
            // with the image index; if no such view is found, the mapping stays untouched.
            override fun onMapSharedElements(
                names: MutableList<String>?,
                sharedElements: MutableMap<String, View>?
            ) {
                // Photo views are tagged with their image index + 1
                val selectedViewHolder = recycler.findViewWithTag<View>(itemToShow.index + 1L)
                    ?: return

                sharedElements?.set(
                    names?.firstOrNull() ?: selectedViewHolder.transitionName,
                    selectedViewHolder
                )
            }

            override fun onSharedElementEnd(
                sharedElementNames: MutableList<String>?,
                sharedElements: MutableList<View>?,
                sharedElementSnapshots: MutableList<View>?
            ) {
                // Clearing the callback after one transition keeps later exits from being remapped
                // to this image.
                activity.setExitSharedElementCallback(null as SharedElementCallback?)
            }
        })

        // Runs once, just before the pager's next draw.
        OneShotPreDrawListener.add(recycler) { activity.startPostponedEnterTransition() }
    }
}
