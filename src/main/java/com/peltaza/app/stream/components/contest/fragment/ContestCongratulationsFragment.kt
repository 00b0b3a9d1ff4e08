/*
 * Shows a contest reward screen built from a StreamContestCollect passed in the fragment
 * arguments, and drops itself at once if that argument is missing. On open it logs a pageview
 * event, then fills in the message, a feature icon and background resolved through the bridge, and
 * the reward count. The collect button, the close button and the system back press all end the
 * same way: they send a tracking event, call collectContest on the view model, and remove this
 * fragment.
 */
package com.peltaza.app.stream.components.contest.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.Fade
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.stream.components.contest.StreamsContestBridge
import com.peltaza.app.stream.components.contest.StreamsContestViewModel
import com.peltaza.app.stream.components.contest.entity.StreamContestCollect
import com.peltaza.app.ui.anko.onSingleClick
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContestCongratulationsFragment : Fragment(R.layout.fragment_contest_congratulations) {
    private val viewModel: StreamsContestViewModel by viewModel()
    val trackService: TrackService by inject()
    private val bridge: StreamsContestBridge by inject()

    /**
     * Returns null instead of throwing when the resource lookup fails, after logging the failure,
     * so a bad resource id leaves the image empty rather than crashing the screen.
     */
    fun findDrawable(context: Context, id: Int): Drawable? =
        runCatching { ContextCompat.getDrawable(context, id) }
            .onFailure { AnalyticsLogger.logException(it) }
            .getOrNull()

    override fun getEnterTransition() = Fade(Fade.IN)
    override fun getReturnTransition() = Fade(Fade.OUT)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The caller must put the collect under the "contest_collect" key. Without it, the early
        // return skips all view setup and tracking.
        val collect = arguments?.getParcelable<StreamContestCollect>("contest_collect")
        if (collect == null) {
            AnalyticsLogger.logException(NullPointerException("Stream collect contest is empty on open"))
            // commitAllowingStateLoss lets the removal go through even if the host state has
            // already been saved.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        trackService.trackEvent(
            "pageview_streamContestCongratulation",
            mapOf("contest_id" to collect.contestId, "reward" to collect.count).toJson()
        ).enqueue(TrackingRequestCallback)
        val contestId = collect.contestId

        view.findViewById<TextView>(R.id.contest_congrat_description).text = collect.message
        // The icon and background resource ids both come from the bridge, keyed by featureId.
        var icon = findDrawable(view.context, bridge.getFeatureIconResIdFor(collect.featureId))
        val bg = findDrawable(view.context, bridge.getFeatureIconBackground(collect.featureId))
        val image = view.findViewById<ImageView>(R.id.contest_congrat_center_win_icon)

        image.setImageDrawable(icon)
        // For the "diamonds" feature, only the icon is shown, with no background drawable.
        if(collect.featureId != "diamonds") {
            image.background = bg
        }

        val title = view.findViewById<TextView>(R.id.contest_congrat_center_win_count)
        val collectBtn = view.findViewById<Button>(R.id.contest_congrat_collect)

        // Every exit path runs the same steps in the same order: track, collect, then remove.
        collectBtn.onSingleClick {
            trackService.trackEvent(
                "click_streamContestCongratulation_collect",
                mapOf("contest_id" to collect.contestId, "reward" to collect.count).toJson()
            ).enqueue(TrackingRequestCallback)
            viewModel.collectContest(contestId)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        val closeBtn = view.findViewById<ImageButton>(R.id.contest_congrat_close)
        closeBtn.onSingleClick {
            trackService.trackEvent(
                "click_streamContestCongratulation_close",
                mapOf("contest_id" to collect.contestId, "reward" to collect.count).toJson()
            ).enqueue(TrackingRequestCallback)
            // Closing also calls collectContest, so dismissing the screen claims the reward just
            // as the collect button does.
            viewModel.collectContest(contestId)
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        title.text = collect.count.toString()

        // Tying the callback to viewLifecycleOwner unregisters it when the view is destroyed.
        // Until then it catches back presses, so they collect and remove like the close button.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            trackService.trackEvent(
                "click_streamContestCongratulation_close",
                mapOf("contest_id" to collect.contestId, "reward" to collect.count).toJson()
            ).enqueue(TrackingRequestCallback)
            viewModel.collectContest(contestId)
            // The qualified this is needed here because inside this lambda plain this refers to
            // the back-press callback, not the fragment.
            parentFragmentManager.beginTransaction().remove(this@ContestCongratulationsFragment).commitAllowingStateLoss()
        }
    }
}
