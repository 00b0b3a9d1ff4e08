/*
 * Shows a stream boost screen that switches between an offer panel and a live countdown, driven by
 * each status the shared boost view model emits. For an active boost, each status inflates or
 * reuses the active layout and restarts a one-second CountDownTimer measured against
 * server-corrected time. Otherwise it shows the offer panel with the boost length, the button text
 * and a gender-aware description. The fragment reports its visibility to the view model when its
 * view is created and destroyed, and again when a countdown ends. Page-view tracking reads the
 * latest stream info and boost status once the fragment is resumed.
 */
package com.peltaza.app.feature.streams.boost.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.fragment.TrackFromOutsideFragment
import com.peltaza.app.common.utils.AppServerDate
import com.peltaza.app.common.utils.IO
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.boost.BoostViewModel
import com.peltaza.app.feature.streams.entity.Comment
import com.peltaza.app.ui.locale.IcuArguments
import com.peltaza.app.ui.locale.IcuStringFormats
import com.peltaza.app.ui.locale.LocaleHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

class BoostStatusFragment :
    Fragment(R.layout.stream_boost_status_screen),
    TrackFromOutsideFragment {
    /**
     * Both view models come from Koin's sharedViewModel, so this screen reads and changes the same
     * instances as the other screens of the host activity.
     */
    private val boostViewModel: BoostViewModel by sharedViewModel()
    private val liveStreamViewModel: LiveStreamViewModel by sharedViewModel()

    /**
     * Kept so that a newer status or the view's destruction can cancel the running countdown
     * before it writes into views again.
     */
    private var countDownTimer: CountDownTimer? = null

    private val pageView = "streamBoost"

    /**
     * Builds the description from an ICU string that combines the pluralised hour count with the
     * current user's gender. The gender is the first value of the user flow, read on the IO
     * dispatcher. It falls back to Gender.NONE when the flow ends without a value or the gender is
     * null. Nothing happens if the view is not attached.
     */
    private fun bindDescription(hours: Int) {
        val descriptionView = view?.findViewById<TextView>(R.id.boostStatusDesc) ?: return
        val ctx = descriptionView.context
        val localeHelper = LocaleHelper(ctx)
        lifecycleScope.launch {
            val hoursString = ctx.resources.getQuantityString(R.plurals.hours, hours, hours)
            val gender = withContext(IO) {
                liveStreamViewModel.dataHolder.currentUserFlow.firstOrNull()?.gender ?: Gender.NONE
            }
            descriptionView.setText(
                localeHelper
                    .formatIcuString(
                        R.string.stream_boost_description_icu,
                        IcuStringFormats(hoursString),
                        IcuArguments("gender", gender.string())
                    )
            )
        }
    }

    /**
     * Set to true in onViewCreated when an activity is attached and to false in onDestroyView. The
     * countdown's onFinish passes it on to screenVisibility.
     */
    private var visibleToUser = false

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.setCurrentScreen(activity, "BoostStatusFragment")
        val boostDuration = view.findViewById<TextView>(R.id.boostStatusBoostDuration)
        val getButton = view.findViewById<TextView>(R.id.boostStatusGet)
        // Shows a one-hour description until the first status arrives and supplies the real
        // length.
        bindDescription(1)
        val contentRoot = view.findViewById<ViewGroup>(R.id.boostStatusRoot)

        val notActiveRoot = view.findViewById<ViewGroup>(R.id.boostStatusNotActiveRoot)
        // The offer panel stays hidden until a status reports that no boost is active.
        notActiveRoot.isGone = true
        getButton.setOnClickListener {
            boostViewModel.activateBoost()
        }
        boostViewModel.boostStatusLiveData.observe(viewLifecycleOwner) { status ->
            Timber.d("BOOST STATUS $status")
            // Animates the swap between the active and offer panels inside the content root.
            TransitionManager.beginDelayedTransition(contentRoot)
            // status.duration is in milliseconds and is cut to whole hours, so 5,400,000 ms (90
            // minutes) gives 1.
            val hours = TimeUnit.MILLISECONDS.toHours(status.duration).toInt()
            if (status.hasActive) {
                // The active layout is inflated from its stub the first time, later it is looked up directly
                val activeRoot =
                    this@BoostStatusFragment.view?.findViewById<ViewStub>(R.id.boostStatusActiveStub)?.inflate()
                        ?: this@BoostStatusFragment.view?.findViewById<View>(R.id.boostStatusActiveRoot)
                if (activeRoot != null) {
                    // Every active status restarts the countdown, so the previous timer is stopped
                    // first to keep two timers from driving the same views.
                    countDownTimer?.cancel()
                    val timerView = activeRoot.findViewById<TextView>(
                        R.id.boostStatusActiveTimer
                    )
                    val titleView = activeRoot.findViewById<TextView>(
                        R.id.boostStatusActiveTitle
                    )
                    val progressBar = activeRoot.findViewById<ProgressBar>(R.id.boostStatusProgress)
                    activeRoot.isVisible = true
                    titleView.setText(R.string.stream_boost_title_active)
                    // The device clock is shifted by AppServerDate.diff so that the remaining time
                    // agrees with the server's endsAt. For example, an endsAt ten minutes after
                    // the corrected now gives a 600,000 ms countdown.
                    val currentTimeMillis = System.currentTimeMillis() + AppServerDate.diff
                    val duration = status.endsAt - currentTimeMillis
                    countDownTimer = object : CountDownTimer(duration, 1000) {

                        @SuppressLint("SetTextI18n")
                        override fun onFinish() {
                            timerView.text = "00:00"
                            titleView.setText(R.string.stream_boost_title_over)
                            progressBar.progress = 0
                            boostViewModel.boostWasEnded = true
                            val sent = Comment.SystemMessage(
                                boostViewModel.getString(R.string.stream_boost_title_over),
                                null
                            )
                            boostViewModel.realtimeProvider.sendLocalComment(sent)
                            boostViewModel.screenVisibility(visibleToUser)
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            // Seconds are what remains after the whole minutes: 125,000 ms gives 2
                            // minutes and 125 − 120 = 5 seconds, shown as "02:05". Minutes are not
                            // wrapped at 60, so 75 minutes shows as "75:00".
                            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                            timerView.text =
                                java.lang.String.format("%02d:%02d", minutes, seconds)

                            // The remaining share of the full boost length as a whole percentage,
                            // rounded down by integer division. For example, 1,800,000 ms left of
                            // 3,600,000 gives 50.
                            val progress = ((millisUntilFinished * 100) / status.duration)
                            progressBar.progress = progress.toInt()
                        }
                    }.also {
                        it.start()
                    }
                }
                // isInvisible keeps the offer panel's space in the layout while the active panel
                // is shown.
                notActiveRoot.isInvisible = true
            } else {
                // Before the stub has been inflated this lookup finds nothing, so the line has no
                // effect.
                view.findViewById<ViewGroup>(R.id.boostStatusActiveRoot)?.isGone = true
                notActiveRoot.isVisible = true
                boostDuration.text = getString(R.string.common_hour_one_letter, hours)
                // With a free balance, the button offers a free try naming the pluralised count.
                // Otherwise it shows the plain boost label.
                getButton.text = if (status.hasFree) {
                    val count = resources.getQuantityString(
                        R.plurals.boost_count,
                        status.freeBalance,
                        status.freeBalance
                    )
                    getString(R.string.common_try_free_smth, count)
                } else getString(R.string.boost_me)
                bindDescription(hours)
            }
        }
        // The fragment only marks itself visible to the view model while it is attached to an
        // activity.
        if (activity != null) {
            visibleToUser = true
            boostViewModel.screenVisibility(true)
        }
    }

    /**
     * Clearing visibility and cancelling the timer here keeps onFinish from posting a comment
     * after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        visibleToUser = false
        boostViewModel.screenVisibility(false)
        countDownTimer?.cancel()
    }

    /**
     * Waits until the fragment is resumed, then sends one page-view event. Without a boost status
     * the event carries the stream and streamer ids, using −1 for any that are missing. With a
     * status it carries the boost status instead. Any exception is sent to the analytics log
     * instead of being thrown.
     */
    override fun trackPageView() {
        lifecycleScope.launchWhenResumed {
            try {
                val streamInfoEntity = liveStreamViewModel.streamInfoLiveData.value
                val boostStatus = boostViewModel.boostStatusLiveData.value
                val trackingHelper = liveStreamViewModel.trackingHelper
                if (boostStatus == null) {
                    trackingHelper.trackEventWithIds(
                        "pageview_$pageView",
                        streamInfoEntity?.id ?: -1L,
                        streamInfoEntity?.streamer?.user?.id ?: -1L,
                        null
                    )
                } else {
                    trackingHelper.trackEventWithBoost(
                        "pageview_$pageView",
                        streamInfoEntity,
                        boostStatus,
                        null
                    )
                }
            } catch (e: Throwable) {
                AnalyticsLogger.logException(e)
            }
        }
    }
}
