/*
 * Packs one of six deferred tasks into a Runnable so that it can be posted and run later. Each
 * task is a receiver plus an optional argument. Each public constructor pairs a fixed classId with
 * its argument types, and the primary constructor is private, so that pairing is the only way
 * instances are made. The unchecked casts in run() rely on that pairing. run() switches on
 * classId, casts first and second back to the paired types, and makes a single call into the
 * receiver.
 */
package com.mopub.mobileads

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.location.Location
import android.view.Surface
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.peltaza.app.feature.streams.versus.ui.RoundCountAnimator
import com.peltaza.app.feature.streams.versus.ui.VersusRoundInfoBinder
import com.peltaza.app.presentation.ui.utils.location.LocationHelper
import com.peltaza.app.promo.presentation.dynamic.ui.FeatureLimitsDailyPackPromoView
import com.peltaza.app.promo.presentation.dynamic.ui.PlayShowAnimationListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.firebase.perf.session.gauges.MemoryGaugeCollector
import com.google.firebase.perf.util.Timer
import com.google.firebase.perf.v1.AndroidMemoryReading
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.dip

// Each constructor picks one bundled task through classId; run() dispatches on it.
class AdAdapterRunnable13 private constructor(val classId: Int, val first: Any, val second: Any?) : Runnable {

    constructor(binder: VersusRoundInfoBinder, function: () -> Unit) : this(1, binder, function)

    constructor(helper: LocationHelper, location: Location?) : this(2, helper, location)

    constructor(view: FeatureLimitsDailyPackPromoView, function: () -> Unit) : this(3, view, function)

    constructor(dispatcher: VideoRendererEventListener.EventDispatcher, surface: Surface) : this(4, dispatcher, surface)

    constructor(collector: MemoryGaugeCollector, timer: Timer) : this(5, collector, timer)

    /**
     * classId 0 is declared last but handled first in run(); ids only have to match the branches
     * below, not their order here.
     */
    constructor(adapter: AdAdapter, code: MoPubErrorCode) : this(0, adapter, code)

    override fun run() {
        // Every branch ends with return, so one call runs exactly one task, and running the same
        // instance again repeats that task.
        when (this.classId) {
            0 -> {
                val first = this.first as AdAdapter
                val second = this.second as MoPubErrorCode
                // With no load listener set, the safe call does nothing and the error code is
                // dropped without any other effect.
                first.mLoadListener?.onAdLoadFailed(second)
                return
            }
            1 -> {
                val first = this.first as VersusRoundInfoBinder
                val second = this.second as () -> Unit
                // The IntRef is one mutable int shared by reference, holding 4 when the animator
                // receives it; the animator is stored on the binder before start(), so the binder
                // already holds it while it runs.
                var intRef = Ref.IntRef()
                intRef.element = 4
                first.roundCountdownStart = RoundCountAnimator(intRef, first, second)
                first.roundCountdownStart?.start()
                return
            }
            2 -> {
                val first = this.first as LocationHelper
                // The location stays nullable all the way to the listener, so the listener has to
                // accept null; with no listener set the call does nothing.
                val second = this.second as Location?
                first.mOnLocationHelperListener?.onLocation(second)
                return
            }
            3 -> {
                val first = this.first as FeatureLimitsDailyPackPromoView
                val second = this.second as () -> Unit
                // dip(10) is the slide distance. The background starts that far above its
                // resting place, and the buttons and texts start that far below theirs.
                val dip = first.rootView.context.dip(10)
                // The root fades in over 300 ms while the background fades and slides over 600 ms,
                // so the whole entrance finishes 600 ms after start.
                val alphaAnimation = first.getAlphaAnimation(first.rootView, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                }
                // On a screen with density 2.0, dip(10) is 20, so the background starts at
                // translationY -20 px and decelerates to 0 while the buttons and texts start at
                // +20 px.
                val translationYAnimation = first.getTranslationYAnimation(first.ivBackgroundImage, -dip.toFloat(), 0.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 600
                }
                val alphaAnimation2 = first.getAlphaAnimation(first.ivBackgroundImage, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 600
                }
                // The feature icon grows from zero on both axes and fades in from 100 ms to 400
                // ms; X and Y use identical timing, so it scales evenly.
                val ofFloat = ObjectAnimator.ofFloat(first.ivFeatureIcon, View.SCALE_X, 0.0f, 1.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 100
                }
                val ofFloat2 = ObjectAnimator.ofFloat(first.ivFeatureIcon, View.SCALE_Y, 0.0f, 1.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 100
                }
                val alphaAnimation3 = first.getAlphaAnimation(first.ivFeatureIcon, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                    startDelay = 100
                }
                // The buttons come last, rising and fading in from 300 ms to 600 ms, so they
                // finish together with the background.
                val translationYAnimation2 = first.getTranslationYAnimation(first.btnContinue, dip.toFloat(), 0.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 300
                }
                val alphaAnimation4 = first.getAlphaAnimation(first.btnContinue, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                    startDelay = 300
                }
                val translationYAnimation3 = first.getTranslationYAnimation(first.btnOkay, dip.toFloat(), 0.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 300
                }
                val alphaAnimation5 = first.getAlphaAnimation(first.btnOkay, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                    startDelay = 300
                }
                // Title and description run from 200 ms to 500 ms, between the icon and the
                // buttons, which gives the order icon, texts, buttons.
                val translationYAnimation4 = first.getTranslationYAnimation(first.tvTitle, dip.toFloat(), 0.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 200
                }
                val alphaAnimation6 = first.getAlphaAnimation(first.tvTitle, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                    startDelay = 200
                }
                val translationYAnimation5 = first.getTranslationYAnimation(first.tvDescription, dip.toFloat(), 0.0f).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startDelay = 200
                }
                val alphaAnimation7 = first.getAlphaAnimation(first.tvDescription, 0.0f, 1.0f).apply {
                    interpolator = LinearInterpolator()
                    duration = 300
                    startDelay = 200
                }
                // playTogether starts all fourteen animators at the same moment, and only their
                // startDelay values create the stagger, so changing a delay changes the order of
                // the entrance.
                AnimatorSet().apply {
                    playTogether(
                        alphaAnimation,
                        translationYAnimation,
                        alphaAnimation2,
                        ofFloat,
                        ofFloat2,
                        alphaAnimation3,
                        translationYAnimation2,
                        alphaAnimation4,
                        translationYAnimation3,
                        alphaAnimation5,
                        translationYAnimation4,
                        alphaAnimation6,
                        translationYAnimation5,
                        alphaAnimation7
                    )
                    // The listener is attached before start() so it is in place for the set's
                    // first events; the callback reaches the set only through this wrapper.
                    addListener(PlayShowAnimationListener(second))
                    start()
                }
                return
            }
            4 -> {
                val first = this.first as VideoRendererEventListener.EventDispatcher
                val second = this.second as Surface
                Util.SDK_INT
                // Unlike the safe calls in other branches, the !! throws NullPointerException when
                // the dispatcher has no listener, and the surface is passed on unchanged.
                first.listener!!.onRenderedFirstFrame(second)
                return
            }
            else -> {
                // Only the collector constructor sets classId 5, and no branch above matches it,
                // so it is handled here.
                val first: MemoryGaugeCollector = this.first as MemoryGaugeCollector
                val second: Timer = this.second as Timer
                MemoryGaugeCollector.logger
                // A reading is taken for the given timer and added to the collector's list only
                // when it is not null, so a null reading leaves the list unchanged.
                val syncCollectMemoryMetric: AndroidMemoryReading? = first.syncCollectMemoryMetric(second)
                if (syncCollectMemoryMetric != null) {
                    first.memoryMetricReadings.add(syncCollectMemoryMetric)
                }
                return
            }
        }
    }
}
