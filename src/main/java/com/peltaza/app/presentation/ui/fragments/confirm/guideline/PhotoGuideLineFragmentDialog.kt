/*
 * Shows a bottom-sheet dialog that walks the user through three photo guideline pages, each a
 * PhotoGuidelineItem rendered by PhotoGuidelineItemFragment inside a ViewPager. createContentView
 * builds the pages and wires up the circle indicator and the ViewPagerControlView navigation. It
 * also reports the page view and each navigation click through TrackService. Done hands completion
 * to the parent fragment or, failing that, the activity via GuideLineCompleteHandler, then
 * dismisses. onBottomSheetInited opens the sheet fully expanded and dismisses it once it is swiped
 * hidden.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.guideline

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetBehavior
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetDialog
import com.peltaza.app.R
import com.peltaza.app.badge.BadgesFactory
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.presentation.ui.fragments.confirm.guideline.PhotoGuidelineItem.Photo
import com.peltaza.app.ui.viewpager.PageChangeListenerAdapter
import com.peltaza.app.ui.viewpager.ViewPagerControlView
import com.peltaza.app.ui.widget.indicator.CircleIndicators
import com.peltaza.app.ui.widget.indicator.withViewPager
import org.koin.android.ext.android.inject

class PhotoGuideLineFragmentDialog : ViewPagerBottomSheetDialog() {
    /**
     * Shared segment of every tracking event name, giving for example "pageview_PhotoGuidelines"
     * and "click_PhotoGuidelines_next".
     */
    val pageView = "PhotoGuidelines"

    val trackService: TrackService by inject()

    /**
     * Implemented by the host, either the parent fragment or the activity, to learn that the user
     * finished the guideline with Done.
     */
    interface GuideLineCompleteHandler {
        fun onGuidelineCompleted()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so closing via Done, the header, the back control on page 0 or
        // a swipe-away all log the close event.
        trackService.trackEvent("click_${pageView}_close").enqueue(TrackingRequestCallback)
    }

    override fun createContentView(): View {
        // Logged each time the content view is built, not once per dialog instance.
        trackService.trackEvent("pageview_$pageView").enqueue(TrackingRequestCallback)
        val holderView = layoutInflater.inflate(R.layout.fragment_photo_guideline, null, false)

        val vpPager = holderView.findViewById<ViewPager>(R.id.photoGuideLinePager)
        val indicatorLayout = holderView.findViewById<CircleIndicators>(R.id.photoGuideLineIndicator)
        indicatorLayout.withViewPager(vpPager)


        holderView.findViewById<View>(R.id.photoGuideLineHeader).setOnClickListener { view ->
            dismissAllowingStateLoss()
        }

        // Both badges are built once and shared by all pages.
        val badgeNo = BadgesFactory.bad(holderView.context)
        val badgeOk = BadgesFactory.good(holderView.context)

        // The face page is the only one pairing a good example, a bundled drawable, with a bad
        // one; the other two pages show two bad examples.
        val faceGuideScreenArg = PhotoGuidelineItem(
            Photo(
                badge = badgeOk,
                imageUrl = getUriFromDrawable(holderView.context, R.drawable.img_good_photo)
            ),
            Photo(
                badge = badgeNo,
                imageUrl = "https://static.photos.example/photopromt/img_photopromt_face_1.jpg"
            ),
            holderView.context.getString(R.string.guideline_photo_face_title),
            holderView.context.getString(R.string.guideline_photo_face_desc))
        val screenShotGuideScreenArg = PhotoGuidelineItem(
            Photo(
                badge = badgeNo,
                imageUrl = "https://static.photos.example/photopromt/img_photopromt_real_1.jpg"
            ),
            Photo(
                badge = badgeNo,
                imageUrl = "https://static.photos.example/photopromt/img_photopromt_real_2.jpg"
            ),
            holderView.context.getString(R.string.guideline_photo_screenshot_title),
            holderView.context.getString(R.string.guideline_photo_screenshot_desc))
        val nudityGuideScreenArg = PhotoGuidelineItem(
            Photo(
                badge = badgeNo,
                imageUrl = "https://static.photos.example/photopromt/img_photopromt_nudity_1.jpg"
            ),
            Photo(
                badge = badgeNo,
                imageUrl = "https://static.photos.example/photopromt/img_photopromt_nudity_2.jpg"
            ),
            holderView.context.getString(R.string.guideline_photo_nudity_title),
            holderView.context.getString(R.string.guideline_photo_nudity_desc))

        val guideScreenArgs = listOf(
            faceGuideScreenArg,
            screenShotGuideScreenArg,
            nudityGuideScreenArg
        )

        // With 3 pages a limit of 3 keeps every page fragment alive while swiping, so pages are
        // never rebuilt.
        vpPager.offscreenPageLimit = guideScreenArgs.size
        // With this behaviour only the visible page fragment is resumed; the others stay started.
        // getItem is called only for a page whose fragment the child FragmentManager does not
        // already hold.
        vpPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int) = guideScreenArgs[position].let {
                PhotoGuidelineItemFragment.newInstance(it)
            }

            override fun getCount() = guideScreenArgs.size
        }

        // One indicator per page, kept in step with the pager by the listener below.
        indicatorLayout.createIndicators(guideScreenArgs.size, 0)
        vpPager.addOnPageChangeListener(object : PageChangeListenerAdapter() {
            override fun onPageSelected(position: Int) {
                indicatorLayout.animatePageSelected(position)
            }
        })

        val navigation = holderView.findViewById<ViewPagerControlView>(R.id.vpControl)

        // Evaluates to 3 here, since the adapter is set just above; the 0 fallback only applies if
        // no adapter exists.
        navigation.itemCount = vpPager.adapter?.count ?: 0

        // Next steps one page forward (ViewPager clamps out-of-range indexes, so on the last page
        // this leaves the page unchanged); the back title and icon follow the selected page.
        navigation.attachViewPager(vpPager)

        // set back button as 'Close' initially
        if (vpPager.currentItem == 0) {
            navigation.findViewById<TextView>(R.id.vpControlBackTxt).setText(R.string.close)
            navigation.findViewById<View>(R.id.vpControlBackIcon).isVisible = false
        }

        // On page 0 the back control closes the dialog; otherwise it moves one page back, e.g.
        // from page 2 to page 1. onBack is read at click time, so the tracking lambda assigned
        // further down still fires, including when closing.
        navigation.findViewById<View>(R.id.vpControlBackContainer).setOnClickListener {
            navigation.onBack?.invoke()
            if (vpPager.currentItem == 0) {
                dismissAllowingStateLoss()
            } else {
                vpPager.currentItem = vpPager.currentItem - 1
            }
        }

        val doneButtonText = getString(R.string.custom_photo_reg_choose_photos)

        navigation.setDoneText(doneButtonText)

        navigation.onClose = { dismissAllowingStateLoss() }
        // The parent fragment is checked before the activity. If neither implements the handler,
        // the mismatch is only logged and the dialog still dismisses.
        navigation.onDone = {
            val parent: Fragment? = parentFragment
            val act: FragmentActivity? = activity

            when {
                (parent is GuideLineCompleteHandler) -> {
                    parent.onGuidelineCompleted()
                }
                (act is GuideLineCompleteHandler) -> {
                    act.onGuidelineCompleted()
                }
                else -> {
                    AnalyticsLogger.logException(
                        RuntimeException("Either $parent nor $act extends GuideLineCompleteHandler!")
                    )
                }
            }

            dismissAllowingStateLoss()
        }

        navigation.onNext = { trackService.trackEvent("click_${pageView}_next").enqueue(TrackingRequestCallback) }
        navigation.onBack = { trackService.trackEvent("click_${pageView}_back").enqueue(TrackingRequestCallback) }

        return holderView
    }

    /**
     * Opening fully expanded with skipCollapsed means a downward drag hides the sheet instead of
     * resting it collapsed.
     */
    override fun onBottomSheetInited(bottomSheetBehavior: ViewPagerBottomSheetBehavior<*>) {
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = ViewPagerBottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.setBottomSheetCallback(object : ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dismissing on STATE_HIDDEN keeps the dialog from staying open with an invisible
                // sheet.
                if (newState == ViewPagerBottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss()
                }
            }
        })
    }
}
