/*
 * Shows one crop page per selected gallery photo in a paged strip that takes the top 45% of the
 * screen and slides in and out. The shared gallery view model drives it: each new selection list
 * rebuilds the id-keyed fragment map and the adapter's id list before the adapter is notified.
 * Page changes and adapter changes refresh the prev/next arrows and report the current position to
 * the selected panel. show() and hide() run the slide transitions and keep the view model's shown
 * flag and toolbar state in step, and the back button calls hide() first.
 */
package com.peltaza.app.gallery.crop

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import androidx.viewpager2.widget.ViewPager2
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.gallery.GalleryActivityViewModel
import com.peltaza.app.gallery.GalleryToolbarUiState
import com.peltaza.app.gallery.SelectedPanelUiState
import com.peltaza.app.gallery.repository.common.GalleryQualifier
import com.peltaza.app.gallery.utils.removeItemAnimator
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.doOnEnd
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.isInvisible
import com.peltaza.app.ui.isVisible
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

/**
 * Starts invisible and is revealed by show() on the first non-empty selection, or when a page is
 * requested through selectPhotoCropFragment.
 */
class PhotoCropFragmentContainer : Fragment(R.layout.fragment_photo_crop) {

    private lateinit var nextBtn: ImageView
    private lateinit var prevBtn: ImageView
    lateinit var cropPager: ViewPager2
    private lateinit var tooltip: View
    lateinit var viewModel: GalleryActivityViewModel
    private var isFirstLoad = false
    /**
     * Lazy, so the "is_fb" argument is read once; the same qualifier picks the shared view model
     * and sets the "is_fb" flag passed to every crop page.
     */
    private val viewModelQualifier by lazy {
        val isFbPicker = arguments?.getBoolean("is_fb", false) ?: false
        if (isFbPicker) GalleryQualifier.FACEBOOK.qualifier else GalleryQualifier.STORAGE.qualifier
    }

    val trackService by inject<TrackService>()

    /**
     * Keyed by photo id in insertion order, so a repeated id keeps a single entry holding the
     * later fragment.
     */
    private val cropPhotoFragmentMap: MutableMap<Long, PhotoCropFragment> = mutableMapOf()

    /**
     * Pager index of the last page, found by position in the map's insertion order; three photos
     * give 2, and an empty map gives null.
     */
    val lastIndexOfCropPhotoFragment: Int?
        get() {
            return cropPhotoFragmentMap.values.lastOrNull()?.let {
                cropPhotoFragmentMap.values.indexOf(it)
            }
        }

    private val cropPagerAdapter: PhotoCropPagerAdapter by lazy {
        PhotoCropPagerAdapter(
            cropPhotoFragmentMap,
            childFragmentManager,
            lifecycle
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "PhotoCropFragmentContainer")
        viewModel = getSharedViewModel(qualifier = viewModelQualifier)
        view.invisible()
        tooltip = view.findViewById(R.id.tooltip)
        nextBtn = view.findViewById(R.id.next_btn)
        prevBtn = view.findViewById(R.id.prev_btn)
        (view.layoutParams as? FrameLayout.LayoutParams)?.apply {
            // Sizes the container from the screen rather than the layout, e.g. a 2000 px tall
            // screen gives a height of 900.
            width = context?.screenWidthPx() ?: 0
            height = ((context?.screenHeightPx() ?: 0) * 0.45).toInt()
            view.layoutParams = this
        }
        cropPager = view.findViewById(R.id.crop_pager)
        removeItemAnimator(cropPager)
        cropPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Swiping is off, so pages change only through the arrow buttons or
        // selectPhotoCropFragment.
        cropPager.isUserInputEnabled = false
        // Keeping as many offscreen pages as photos can be selected keeps every crop page alive
        // while the user moves between them.
        cropPager.offscreenPageLimit = viewModel.maxSelectCount
        cropPager.adapter = cropPagerAdapter

        //Listen page change to update next/prev button visibility and update selected panel
        cropPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The arrow check reads the pager's currentItem, not the callback's position, so
                // it reflects the page actually shown.
                if (cropPager.currentItem == 0) prevBtn.invisible() else prevBtn.visible()
                checkNextBtnVisible()
                viewModel._selectedPanelUiState.value =
                    SelectedPanelUiState.UpdateSelectedPanelPosition(position, true)
            }
        })

        //listen data item change to update next/prev button visibility
        cropPagerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                checkNextBtnVisible()
            }
        })

        prevBtn.onSingleClick {
            selectPhotoCropFragment(cropPager.currentItem - 1)
        }
        nextBtn.onSingleClick {
            selectPhotoCropFragment(cropPager.currentItem + 1)
        }

        viewModel._selectedPhotoLiveData.observe(
            viewLifecycleOwner
        ) { listPhotoItem ->
            if (listPhotoItem.isEmpty()) {
                // An empty selection drops every page and slides the container away; the
                // first-load flag is not reset, so a later selection does not reopen it
                // automatically.
                cropPhotoFragmentMap.clear()
                cropPagerAdapter.notifyDataSetChanged()
                hide()
            } else {
                // A map that was empty before this update means the first photo was just picked,
                // so the crop button is turned on.
                if (cropPhotoFragmentMap.isEmpty()) viewModel.cropButtonVisibility(true)
                cropPhotoFragmentMap.clear()

                val isFacebookPhotoPicker: Boolean = viewModelQualifier == GalleryQualifier.FACEBOOK.qualifier

                listPhotoItem.forEachIndexed { index, photoItem ->
                    val cropPhotoFragment = PhotoCropFragment().apply {
                        arguments = bundleOf(
                            "photo_item" to photoItem,
                            "position_container" to index,
                            "is_fb" to isFacebookPhotoPicker
                        )
                    }
                    this.cropPhotoFragmentMap[photoItem.id] = cropPhotoFragment
                }

                val newItemsId = cropPhotoFragmentMap.keys.toList()
                // The adapter's id list is replaced in the map's key order before notifying, so
                // page positions follow the selection order with repeated ids removed.
                cropPagerAdapter.itemsId.clear()
                cropPagerAdapter.itemsId.addAll(newItemsId)
                cropPagerAdapter.notifyDataSetChanged()
                if (!isFirstLoad) {
                    // Posted so that show() runs after the view has been laid out with its new
                    // pages.
                    view.post { this.show() }
                    isFirstLoad = true
                }
            }
        }

        // Handle the back button event
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            // hide() returns false when the container was already hidden, and only then does back
            // close the activity.
            if (!hide()) activity?.finish()
        }
    }

    fun selectPhotoCropFragment(position: Int) {
        // Requesting any page first reveals a hidden container; the shown flag is set here even if
        // show() finds no pages and does nothing.
        view?.also {
            if (it.isInvisible()) {
                viewModel.isPhotoCropContainerShowed = true
                show()
            }
        }
        // Out-of-range positions, such as -1 from the prev arrow on the first page, are ignored
        // after the reveal step.
        if (position < 0 || position >= cropPhotoFragmentMap.values.size) return
        cropPager.setCurrentItem(position, false)
    }

    private fun checkNextBtnVisible() {
        // The next arrow stays visible on every page except the last; with no pages the index is
        // null, so it stays visible.
        with(lastIndexOfCropPhotoFragment) {
            if (this == null || cropPager.currentItem != this) {
                nextBtn.visible()
            } else {
                nextBtn.invisible()
            }
        }
    }


    fun show() {
        with(view as? ViewGroup ?: return) {
            // Only a hidden container that has pages can be shown, so repeated calls do not
            // restart the transition.
            if (isInvisible() && !cropPhotoFragmentMap.isEmpty()) {
                viewModel.isPhotoCropContainerShowed = true

                val transition = Slide(Gravity.TOP).setDuration(200)
                // The arrows are excluded so they switch visibility at once instead of sliding
                // with the container.
                transition.excludeTarget(nextBtn, true)
                transition.excludeTarget(prevBtn, true)

                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        viewModel.selectPanelVisibility(true)
                        // The listener removes itself on start, so the selected panel is shown
                        // once for each show().
                        transition.removeListener(this)
                    }

                    override fun onTransitionEnd(transition: Transition) {}
                    override fun onTransitionCancel(transition: Transition) {}
                    override fun onTransitionPause(transition: Transition) {}
                    override fun onTransitionResume(transition: Transition) {}
                })

                transition.addListener(object : TransitionListenerAdapter() {
                    override fun onTransitionEnd(transition: Transition) {
                        // Posting the fade puts it in a new delayed transition that starts after
                        // the slide has finished.
                        post {
                            // Fade out the tooltip once the container has slid in
                            TransitionManager.beginDelayedTransition(this@with, Fade())
                            this@PhotoCropFragmentContainer.tooltip.invisible()
                        }
                    }
                })
                TransitionManager.beginDelayedTransition(this, transition)
                visible()
                viewModel._toolBarUiState.postValue(GalleryToolbarUiState.CloseCropButtonVisibility(true))
            }
        }
    }

    fun hide(): Boolean {
        with(view as? ViewGroup ?: return false) {
            // Returns true only when it actually started hiding; back handling uses this to decide
            // whether to finish the activity.
            if (isVisible()) {
                viewModel.isPhotoCropContainerShowed = false
                val transition = Slide(Gravity.TOP).setDuration(200)

                TransitionManager.beginDelayedTransition(this, transition)
                invisible()
                // With no pages the crop button is hidden entirely; otherwise only the toolbar's
                // close-crop control is hidden, so the crop button stays available.
                if (cropPhotoFragmentMap.isEmpty()) viewModel.cropButtonVisibility(false)
                else
                    viewModel._toolBarUiState.postValue(
                        GalleryToolbarUiState.CloseCropButtonVisibility(
                            false
                        )
                    )
                return true
            }
            return false
        }
    }

    companion object
}
