/*
 * Wraps seven unrelated deferred actions in one Runnable. Each public constructor stores a fixed
 * classId from 0 to 6 together with two captured objects, and run() casts those objects back and
 * performs the matching action. The actions are forwarding an ad failure code, stopping location
 * updates, playing reveal and scale-in animations, finishing a scheduled job, delivering a
 * dispatcher event and taking a CPU reading. Because both fields are typed Any, every branch
 * depends on the constructor pairing, so classId and the object types must stay in step or the
 * casts throw ClassCastException.
 */
package com.mopub.mobileads

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.job.JobParameters
import android.content.Context
import android.view.View
import android.view.ViewAnimationUtils

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.promo.presentation.daily.DailyPackWithValueOnStartFragment
import com.peltaza.app.ui.screenHeightPx
import com.peltaza.app.ui.screenWidthPx
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.util.EventDispatcher
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.perf.session.gauges.CpuGaugeCollector
import com.google.firebase.perf.util.Timer

import io.nlopez.smartlocation.SmartLocation

import kotlin.math.hypot
import kotlin.math.max

// Runs one of several captured actions, selected by classId.
class AdAdapterLambda11 private constructor(
    val classId: Int,
    val first: Any,
    val second: Any
) : Runnable {

    constructor(context: Context, helper: LocationHelper) : this(1, context, helper)

    constructor(view: View, set: AnimatorSet) : this(3, view, set)

    constructor(fragment: DailyPackWithValueOnStartFragment, view: View) : this(2, fragment, view)

    constructor(service: JobInfoSchedulerService, parameters: JobParameters) : this(4, service, parameters)

    constructor(listener: EventDispatcher.HandlerAndListener, event: EventDispatcher.Event) : this(5, listener, event)

    constructor(collector: CpuGaugeCollector, timer: Timer) : this(6, collector, timer)

    constructor(adapter: AdAdapter, code: MoPubErrorCode) : this(0, adapter, code)

    /**
     * The primary constructor is private, so only the ids 0 to 6 set by the public constructors
     * reach this when, and id 6 falls through to else.
     */
    override fun run() {
        when (classId) {
            // Forwards the stored error code to the adapter's interaction listener, and does
            // nothing when no listener is set.
            0 -> {
                (first as AdAdapter).mInteractionListener?.onAdFailed(second as MoPubErrorCode)
            }
            1 -> {
                var client: GoogleApiClient? = null
                // Any Throwable from stopping the provider is caught, so run() never propagates
                // it; the helper's client is read only on failure, and only to log its connection
                // state, which prints null when there is no client.
                try {
                    SmartLocation.with(first as Context).location().provider.stop()
                    AnalyticsLogger.log("GoogleApiClient has been successfully stopped")
                } catch (t: Throwable) {
                    client = (second as LocationHelper).mGoogleApiClient
                    AnalyticsLogger.log("GoogleApiClient is connected = ${client?.isConnected}")
                    AnalyticsLogger.logException(t)
                }
            }
            2 -> {
                first as DailyPackWithValueOnStartFragment
                // With no attached context both sizes fall back to 0, so the reveal is centred at
                // (0, 0) and its radius is 0.
                val displayWidth = first.context?.let { screenWidthPx(it) } ?: 0
                val displayHeight = first.context?.let { screenHeightPx(it) } ?: 0
                (first as DailyPackWithValueOnStartFragment).playRevealAnimation(
                    displayWidth / 2,
                    displayHeight,
                    true,
                    object : DailyPackWithValueOnStartFragment.OnViewCreatedCallback {
                        // The view is hidden and the animation work is posted to it, so the work
                        // runs on a later pass of the view's message queue; visibility is restored
                        // in that same posted block after both animators have started.
                        override fun onCreate() {
                            (second as View).visibility = View.INVISIBLE
                            (second as View).post {
                                val cx = displayWidth / 2
                                val cy = displayHeight
                                // The radius reaches the farthest top corner. For example, a
                                // width of 1081 gives cx 540 and a horizontal reach of 541.
                                val finalRadius = hypot(max(cx, displayWidth - cx).toDouble(), cy.toDouble()).toFloat()
                                // The circle grows from radius 0 at the bottom centre; for
                                // example, a 1080 by 1920 screen gives cx 540, cy 1920 and a final
                                // radius of hypot(540, 1920), about 1994.5 pixels.
                                val reveal = ViewAnimationUtils.createCircularReveal(second as View?, cx, cy, 0f, finalRadius)
                                reveal.duration = DailyPackWithValueOnStartFragment.ANIM_CIRCULAR_DURATION
                                reveal.start()

                                // The fade from 0 to 1 runs alongside the reveal, and each uses
                                // its own duration constant from the fragment.
                                ObjectAnimator.ofFloat(second as View, "alpha", 0f, 1f)
                                    .setDuration(DailyPackWithValueOnStartFragment.ANIM_ALPHA_DURATION)
                                    .start()

                                (second as View).visibility = View.VISIBLE
                            }
                        }
                    }
                )
            }
            3 -> {
                first as View
                second as AnimatorSet
                // With a single target value each pivot animates from its current value to half
                // the measured size, so scaling grows from the centre; an unmeasured view gives 0
                // and scales from its top-left corner.
                val pvX = ObjectAnimator.ofFloat(first as View, "pivotX", ((first as View).measuredWidth / 2).toFloat())
                val pvY = ObjectAnimator.ofFloat(first as View, "pivotY", ((first as View).measuredHeight / 2).toFloat())
                second as AnimatorSet
                // All five animators start together, scaling from half to full size and fading
                // alpha from 0 to 1.
                second.playTogether(
                    ObjectAnimator.ofFloat(first as View, View.SCALE_X, 0.5f, 1f),
                    ObjectAnimator.ofFloat(first as View, View.SCALE_Y, 0.5f, 1f),
                    pvX,
                    pvY,
                    ObjectAnimator.ofFloat(first as View, View.ALPHA, 0f, 1f)
                )
                second.addListener(object : Animator.AnimatorListener {
                    // The view becomes visible only when the set starts, so it is not shown before
                    // its scale and alpha reach their starting values.
                    override fun onAnimationStart(animation: Animator) {
                        view.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}

                    private val view: View = first as View
                })
                second.start()
            }
            4 -> {
                first as JobInfoSchedulerService
                // Passing false tells JobScheduler that the finished job does not need to be
                // rescheduled.
                first.jobFinished(second as JobParameters, false)
            }
            5 -> {
                first as EventDispatcher.HandlerAndListener
                // Events for a released handler and listener pair are dropped without being sent.
                if (!first.released) {
                    second as EventDispatcher.Event
                    second.sendTo(first.listener)
                }
            }
            else -> {
                val cpuGaugeCollector = first as CpuGaugeCollector
                val onDemandTimer = second as Timer
                // A null reading is discarded, so the list receives only successful samples taken
                // with the given timer.
                val cpuMetricReading = cpuGaugeCollector.syncCollectCpuMetric(onDemandTimer)
                if (cpuMetricReading != null)
                    cpuGaugeCollector.cpuMetricReadings.add(cpuMetricReading)
            }
        }
    }
}
