/*
 * Shows one boost screen built from a boost object passed in the fragment arguments, and sends
 * user actions to a view model shared with the host activity. onViewCreated does all the setup: it
 * tracks a pageview, closes the screen when the argument is missing, binds views, then branches on
 * the boost state to set the action button and possibly start a one-second countdown. When a
 * countdown finishes, it asks the shared view model to reload. Taps on the likes block post a
 * navigation event, and taps on the activity block open a dialog. onDestroyView cancels any
 * running countdown.
 */
package com.peltaza.app.boost.subscription.presentation.handy

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.Transition
import com.peltaza.app.R
import com.peltaza.app.boost.data.BoostActivity
import com.peltaza.app.boost.data.BoostState
import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.data.mapper.BoostAsSubMapper
import com.peltaza.app.boost.subscription.presentation.handy.dialog.HandyBoostActivityDialogFragment
import com.peltaza.app.boost.subscription.presentation.main.BoostAsSubContainerViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fromHtml
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.jetbrains.anko.support.v4.withArguments
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.Locale

class HandyRocketBoostFragment : Fragment() {

    private var ivBack: ImageView? = null
    private var vgActivityOnPeltaza: View? = null
    private var ivActivityProgress: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvPerformanceTitle: TextView? = null
    private var tvViewsCount: TextView? = null
    private var tvViews: TextView? = null
    private var vgLikesContainer: View? = null
    private var tvLikes: TextView? = null
    private var tvLikesCount: TextView? = null
    private var btnAction: Button? = null
    private var tvTimer: TextView? = null

    private val boostAsSubViewModel: BoostAsSubContainerViewModel by sharedViewModel()

    private var timer: CountDownTimer? = null

    /**
     * Disables itself before forwarding to the activity's back handling; while it stays enabled,
     * the dispatcher would hand that same press back to this callback and recurse.
     */
    private val onBackPressDispatcher: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    private val trackService: TrackService by inject()

    // Slides in from the end edge, respecting the layout direction
    override fun getEnterTransition(): Any? {
        // Falls back to 0, the left-to-right direction, when there is no context, so END resolves
        // to the right edge.
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        view?.let { transition.addTarget(it) }
        return transition
    }

    /**
     * Uses the same end-edge slide as the enter transition, so the screen leaves the way it came
     * in.
     */
    override fun getReturnTransition(): Any? {
        val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
        val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
        view?.let { transition.addTarget(it) }
        return transition
    }

    /**
     * Builds the analytics payload shared by every tracked event here; the likes and views counts
     * are null when the boost has no performance data. The views count is sent under the key
     * "shows".
     */
    fun getTrackData(boost: SubBoostScreen.HandyBoost): String =
        mapOf(
            "state" to boost.boostState.toString(),
            "likes" to boost.boostPerformance?.likes?.count,
            "shows" to boost.boostPerformance?.views?.count
        ).toJson()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_handy_rocket_fragment, container, false)

    /**
     * Stops the countdown so its ticks and finish callback no longer write to views that belong to
     * the destroyed view hierarchy.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pageview is tracked even when the argument is missing, with null data, before the
        // screen closes itself and skips all view binding.
        val boost = arguments?.getParcelable<SubBoostScreen.HandyBoost>("ARG_TAG_SCREEN")
        trackService.trackEvent("pageview_subBoostActive", boost?.let { getTrackData(it) }).enqueue(TrackingRequestCallback)
        if (boost == null) {
            onBackPressDispatcher.handleOnBackPressed()
            return
        }

        ivBack = view.findViewById(R.id.ivBack)
        vgActivityOnPeltaza = view.findViewById(R.id.vgActivityOnPeltaza)
        ivActivityProgress = view.findViewById(R.id.ivActivityProgress)
        tvTitle = view.findViewById(R.id.tvTitle)
        tvDescription = view.findViewById(R.id.tvDescription)
        tvPerformanceTitle = view.findViewById(R.id.tvPerformanceTitle)
        tvViewsCount = view.findViewById(R.id.tvViewsCount)
        tvViews = view.findViewById(R.id.tvViews)
        vgLikesContainer = view.findViewById(R.id.vgLikesContainer)
        tvLikesCount = view.findViewById(R.id.tvLikesCount)
        tvLikes = view.findViewById(R.id.tvLikes)
        btnAction = view.findViewById(R.id.btnAction)
        tvTimer = view.findViewById(R.id.tvTimer)

        // Tied to viewLifecycleOwner, so the callback is removed automatically when this view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressDispatcher)
        ivBack?.onSingleClick {
            trackService.trackEvent("click_subBoostActive_close", getTrackData(boost)).enqueue(TrackingRequestCallback)
            onBackPressDispatcher.handleOnBackPressed()
        }

        tvTitle?.text = boost.title.fromHtml().trim()
        tvDescription?.text = boost.subtitle.fromHtml().trim()

        // Uses the generic activate label when the boost carries no button title.
        btnAction?.text = boost.buttonTitle ?: getString(R.string.activate)

        // Active and Charging disable the button, and Available enables it and wires activation.
        // Any other state leaves the button and timer as the layout defines them.
        when (boost.boostState) {
            BoostState.Active -> {
                btnAction?.isEnabled = false
                if (boost is SubBoostScreen.HandyBoost.Active) {
                    tvTimer?.visible()
                    // Counts down from the boost's own remaining time and ticks once per second.
                    timer = object : CountDownTimer(boost.countDownMillis, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Splits whole seconds into h:m:s. For example, 3725400 ms gives 3725
                            // s, hours 1, minutes (3725 - 3600) / 60 = 2, and remaining seconds 5.
                            // Formatting uses Locale.UK, so the digits do not depend on the device
                            // locale.
                            val seconds = (millisUntilFinished / 1000).toInt()
                            val hours = seconds / 3600
                            val minutes = (seconds - hours * 60 * 60) / 60
                            val remainingSeconds = seconds - hours * 60 * 60 - minutes * 60
                            tvTimer?.text = String.format(Locale.UK, getString(R.string.common_timer_default_date_format), hours, minutes, remainingSeconds)
                        }

                        // Shows the default time text and asks the shared view model to reload
                        // after a delay, so the screen can move to the next state.
                        override fun onFinish() {
                            tvTimer?.text = getString(R.string.common_timer_default_time)
                            boostAsSubViewModel.reloadWithDelay()
                        }
                    }.start()
                }
            }
            BoostState.Charging -> {
                btnAction?.isEnabled = false
                if (boost is SubBoostScreen.HandyBoost.ChargingOrAvailable) {
                    // A charging boost starts a countdown only when it carries a charging time.
                    // Otherwise the timer view keeps its layout visibility.
                    boost.changingCountdownTime?.toLong()?.let { time ->
                        tvTimer?.visible()
                        timer = object : CountDownTimer(time, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                val seconds = (millisUntilFinished / 1000).toInt()
                                val hours = seconds / 3600
                                val minutes = (seconds - hours * 60 * 60) / 60
                                val remainingSeconds = seconds - hours * 60 * 60 - minutes * 60
                                tvTimer?.text = String.format(Locale.UK, getString(R.string.common_timer_default_date_format), hours, minutes, remainingSeconds)
                            }

                            override fun onFinish() {
                                tvTimer?.text = getString(R.string.common_timer_default_time)
                                boostAsSubViewModel.reloadWithDelay()
                            }
                        }.start()
                    }
                }
            }
            BoostState.Available -> {
                tvTimer?.gone()
                btnAction?.isEnabled = true
                // The click listener is registered only in the Available state, so the disabled
                // states never trigger activation from this screen.
                btnAction?.onSingleClick {
                    trackService.trackEvent("click_subBoostActive_boostMe", getTrackData(boost)).enqueue(TrackingRequestCallback)
                    boostAsSubViewModel.activateBoost()
                }
            }
            else -> Unit
        }

        val boostPerformance = boost.boostPerformance
        tvPerformanceTitle?.text = boostPerformance?.title
        // Missing counts show as empty text rather than a zero.
        tvViewsCount?.text = boostPerformance?.views?.count?.toString() ?: ""
        // The label is lowercased with Locale.ROOT, so the casing does not depend on the device
        // language. It keeps a trailing space.
        tvViews?.text = "${getString(R.string.shows).lowercase(Locale.ROOT)} "
        tvLikesCount?.text = boostPerformance?.likes?.count?.toString() ?: ""
        tvLikes?.text = getString(R.string.likes).lowercase(Locale.ROOT)

        // The likes block becomes clickable only when the likes flag is explicitly true; a null
        // performance or null likes leaves it inert.
        if (boostPerformance?.likes?.enabled == true) {
            vgLikesContainer?.onSingleClick {
                trackService.trackEvent("click_subBoostActive_results", getTrackData(boost)).enqueue(TrackingRequestCallback)
                // Opens the likes result with the likes count, or 0 when absent, and a synthetic
                // Active boost. That boost carries only this performance and button title, with
                // empty title strings, activity info built from an empty list and zero timings.
                boostAsSubViewModel.navigationEmitter.postValue(
                    BoostAsSubContainerViewModel.NavigationEvent.OpenLikesResult(
                        boostPerformance.likes?.count ?: 0,
                        false,
                        SubBoostScreen.HandyBoost.Active(
                            "",
                            "",
                            boostPerformance,
                            BoostState.Active,
                            boost.buttonTitle,
                            BoostAsSubMapper.getActivityInfo(emptyList()),
                            0L,
                            0L,
                            0L
                        )
                    )
                )
            }
        }

        // The activity block is shown only for the ChargingOrAvailable and Active subtypes; every
        // other boost hides it.
        if (boost is SubBoostScreen.HandyBoost.ChargingOrAvailable || boost is SubBoostScreen.HandyBoost.Active) {
            vgActivityOnPeltaza?.visible()
            val boostActivity = boost.boostActivity
            ivActivityProgress?.setImageResource(
                when (boostActivity) {
                    BoostActivity.LOW -> R.drawable.ic_progress_activity_low
                    BoostActivity.AVERAGE -> R.drawable.ic_progress_activity_average
                    BoostActivity.HIGH -> R.drawable.ic_progress_activity_high
                    else -> R.drawable.ic_progress_activity_average
                }
            )
            vgActivityOnPeltaza?.onSingleClick {
                // The dialog receives the whole boost under its argument key and is shown on
                // childFragmentManager, so it belongs to this fragment.
                val dialog = HandyBoostActivityDialogFragment().withArguments("ARG_TAG_HANDY_BOOST" to boost)
                dialog.show(childFragmentManager, "HandyBoostActivityDialogFragment")
            }
        } else {
            vgActivityOnPeltaza?.gone()
        }
    }
}
