/*
 * Runnable that carries out one deferred action for one of six target types, chosen by the classId
 * that each constructor fixes. run() casts target back to the type matching that id; classId 5 and
 * any unmatched id fall to the final branch.
 */
package com.mopub.mobileads

import android.view.View
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetBehavior
import com.peltaza.app.common.utils.network.ConnectivityV21
import com.peltaza.app.finder.fullscreen.FullScreenFinderFragment
import com.peltaza.app.gallery.viewer.PhotoViewActivity
import com.peltaza.app.ui.gone
import com.google.android.exoplayer2.source.dash.DashMediaSource
import java.lang.ref.WeakReference

// Shared Runnable; classId selects which target action runs.
class AdAdapterLambda5 private constructor(private val classId: Int, private val target: Any) : Runnable {

    constructor(adapter: AdAdapter) : this(0, adapter)
    constructor(behavior: ViewPagerBottomSheetBehavior<*>) : this(1, behavior)
    constructor(v: ConnectivityV21) : this(2, v)
    constructor(fragment: FullScreenFinderFragment) : this(3, fragment)
    constructor(activity: PhotoViewActivity) : this(4, activity)
    constructor(source: DashMediaSource) : this(5, source)

    override fun run() {
        when(classId) {
            0 -> (target as AdAdapter).run {
        mInteractionListener?.onAdClicked()
    }
            1 -> (target as ViewPagerBottomSheetBehavior<*>).run { this.run {
        // Searches the view held in mViewRef for its scrolling child and keeps the result only
        // weakly, so the behavior holds no strong reference to it.
        mNestedScrollingChildRef = WeakReference<View>(findScrollingChild(mViewRef.get() as View))
    } }
            2 -> (target as ConnectivityV21).run {
        // This follows the same first-run rule as the lost-connection case: the initial call only
        // clears isFirstStart, and later calls report the connection as available.
        if (isFirstStart) {
            isFirstStart = false
        } else {
            connectionStateEvent?.onConnectionAvailable()
        }
    }
            3 -> (target as FullScreenFinderFragment).run { this.run {
        tooltipArrow.gone()
        tooltipOops.gone()
    } }
            // Passing false jumps straight to initPosition without a page animation.
            4 -> (target as PhotoViewActivity).run { this.run { photoPager.setCurrentItem(initPosition, false) } }
            else -> (target as DashMediaSource).startLoadingManifest()

        }
    }
}
