/*
 * Runnable that performs one deferred action on whichever of nine target types it was built with.
 * Each public constructor pairs its argument with a fixed classId, and run() switches on that id
 * and casts target back to the matching type, so the id and the target's type always agree. The
 * cases share no state; the only state is the target itself, and some cases change fields on it,
 * so repeated runs can behave differently.
 */
package com.mopub.mobileads

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.velnetia.vpbs_behavior.BottomSheetUtils.BottomSheetViewPagerListener
import com.velnetia.vpbs_behavior.ViewPagerBottomSheetBehavior
import com.peltaza.app.common.utils.network.ConnectivityV21
import com.peltaza.app.feature.streams.fragments.streamer.ViewersWithGiftsDialogFragment
import com.peltaza.app.finder.scrollablefinder.card.ScrollableUserCardView
import com.peltaza.app.gallery.viewer.adapter.holders.PhotoViewItemVH
import com.peltaza.app.presentation.ui.utils.media.photo.TakePhotoHelper
import com.peltaza.app.videotab.DiscoveryTabFragmentLambda1
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.transport.TransportManagerLambda2
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric

// Shared Runnable; classId selects which target action runs.
class AdAdapterLambda4 private constructor(private val classId: Int, private val target: Any) : Runnable {

    /**
     * The ids 0 to 8 given here must match the branches in run(); each id is used once, so a new
     * constructor needs both a new id and a new branch.
     */
    constructor(adapter: AdAdapter) : this(0, adapter)
    constructor(bar: ContentLoadingProgressBar) : this(1, bar)
    constructor(v: ConnectivityV21) : this(2, v)
    constructor(fragment: ViewersWithGiftsDialogFragment) : this(3, fragment)
    constructor(view: ScrollableUserCardView) : this(4, view)
    constructor(vh: PhotoViewItemVH) : this(5, vh)
    constructor(helper: TakePhotoHelper) : this(6, helper)
    constructor(source: DashMediaSource) : this(7, source)
    constructor(trace: AppStartTrace) : this(8, trace)

    override fun run() {
        when(classId) {
            0 -> (target as AdAdapter).run {
        mInteractionListener?.onAdDismissed()
    }
            1 -> (target as ContentLoadingProgressBar).run { visibility = View.GONE }
            2 -> (target as ConnectivityV21).run {
        // The first run only clears isFirstStart and reports nothing; every later run reports a
        // lost connection, if a listener is set.
        if (isFirstStart) {
            isFirstStart = false
        } else {
            connectionStateEvent?.onConnectionLost()
        }
    }
            3 -> (target as ViewersWithGiftsDialogFragment).run { run {
        // Walk up to the nearest ancestor that carries the bottom sheet behavior
        var bottomSheetParent: View? = viewPager
        // Starting with viewPager itself, the loop stops at the first view whose CoordinatorLayout
        // params hold a ViewPagerBottomSheetBehavior; reaching a parent that isn't a View leaves
        // bottomSheetParent null.
        while (bottomSheetParent != null) {
            val layoutParams = bottomSheetParent.layoutParams
            if (layoutParams is CoordinatorLayout.LayoutParams && layoutParams.behavior is ViewPagerBottomSheetBehavior<*>) {
                break
            }
            bottomSheetParent = bottomSheetParent.parent as? View
        }
        // With no such ancestor, no page-change listener is added.
        if (bottomSheetParent != null) {
            val viewPagerBottomSheetListener =
                BottomSheetViewPagerListener(viewPager,
                    bottomSheetParent,
                    DiscoveryTabFragmentLambda1(this))
            viewPager.addOnPageChangeListener(viewPagerBottomSheetListener)
        }
    } }
            4 -> (target as ScrollableUserCardView).run { findPlayerViewHolder()?.pause() }
            5 -> (target as PhotoViewItemVH).run { this.run {
        // clone copies photoContent's current constraints first, so the two new connections pin
        // the checkbox to the bottom-end corner of photoView without dropping its other
        // constraints; applyTo writes them back before the checkbox is made visible.
        ConstraintSet().apply {
            clone(photoContent)
            connect(photoCheckBox.id, ConstraintSet.BOTTOM, photoView.id, ConstraintSet.BOTTOM)
            connect(photoCheckBox.id, ConstraintSet.END, photoView.id, ConstraintSet.END)
            applyTo(photoContent)
        }
        photoCheckBox.visibility = View.VISIBLE
    } }
            6 -> (target as TakePhotoHelper).run { this.run { mOnTakePhotoListener?.onTakeFailed() } }
            7 -> (target as DashMediaSource).processManifest(false)
            else -> (target as AppStartTrace).run { this.run {

                // This branch handles classId 8 and any other id not matched above. The parent
                // trace spans appStartTime to onResumeTime, and the three subtraces below cover
                // the consecutive intervals appStartTime to onCreateTime, onCreateTime to
                // onStartTime, and onStartTime to onResumeTime.
                val metricBuilder = TraceMetric.newBuilder().setName("_as").setClientStartTimeUs(appStartTime.timeInMicros).setDurationUs(appStartTime.getDurationMicros(onResumeTime))
                val subtraces = ArrayList<TraceMetric>(3)

                val ttidSubtraceMetric =
                TraceMetric.newBuilder().setName("_astui") .setClientStartTimeUs(appStartTime.timeInMicros) .setDurationUs(appStartTime.getDurationMicros(onCreateTime)).build()
                subtraces.add(ttidSubtraceMetric)

                val ttfdSubtraceMetric = TraceMetric.newBuilder() .setName("_astfd").setClientStartTimeUs(onCreateTime.timeInMicros).setDurationUs(onCreateTime.getDurationMicros(onStartTime)).build()
                subtraces.add(ttfdSubtraceMetric)

                val ttsSubtraceMetric = TraceMetric.newBuilder() .setName("_asti") .setClientStartTimeUs(onStartTime.timeInMicros) .setDurationUs(onStartTime.getDurationMicros(onResumeTime)).build()
                subtraces.add(ttsSubtraceMetric)

                metricBuilder.addAllSubtraces(subtraces)

                metricBuilder.setPerfSession(startSession.build())

                // The built metric is handed to the transport manager's executor, so sending
                // happens off the thread that runs this Runnable.
                transportManager.executorService.execute(TransportManagerLambda2(transportManager, metricBuilder.build(), ApplicationProcessState.FOREGROUND_BACKGROUND))
            } }

        }
    }
}
