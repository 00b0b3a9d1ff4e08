/*
 * Handles survey answers. sendValue posts each answer to the API and to analytics according to the
 * screen type, then moves currentPosition forward and shows the next screen. After the last screen
 * it clears the fragment stack. uxScoreResponse is set by the fragment from its arguments, and
 * currentPosition starts at 0, which matches the first screen the fragment shows.
 */
package com.peltaza.app.presentation.ui.fragments.uxscores

import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import com.peltaza.app.data.model.pojo.uxscores.UxScoresScreenTypes
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.viper.BasePresenter

class UxScoresPresenter(
    val trackService: TrackService,
    private val apiService: ApiService
) : BasePresenter<UxScoresFragmentView, Router>() {

    /**
     * Set by the fragment before any screen is shown; while it is null, sendValue sends the answer
     * but never navigates.
     */
    var uxScoreResponse: UxScoresResponse? = null
    /**
     * Index into configuration.screens of the screen currently shown.
     */
    var currentPosition: Int = 0

    /**
     * For screenType "x" and testid 5, this sends event "pageview_ux_x" with context "ux_id:5".
     */
    fun trackOpenScreen(screenType: String, testid: Int) {
        trackService.trackEventAndCtx("pageview_ux_$screenType", "ux_id:$testid")
            .enqueue(TrackingRequestCallback)
    }

    fun sendValue(itemtype: String, testid: Int, value: Any?) {
        // The value's type must match itemtype. A null or mismatched value, or an unknown type,
        // sends nothing, but the navigation below still runs.
        when (itemtype) {
            UxScoresScreenTypes.CES.type -> {
                if (value != null && value is UxScoresResponse.UxScoresScreenItems) {
                    // For CES, the chosen item's id is sent as text.
                    apiService.sendUxScoreResult(testid, itemtype, value?.id.toString())
                        .enqueue(TrackingRequestCallback)
                    trackService.trackEventAndCtx(
                        "click_ux_${itemtype}_submit",
                        "ces_score:${value.id}",
                        "ux_id:$testid"
                    ).enqueue(TrackingRequestCallback)
                }
            }
            UxScoresScreenTypes.CSAT.type -> {
                // For CSAT, a Float such as 4.0f is sent as "4.0".
                if (value != null && value is Float) {
                    apiService.sendUxScoreResult(testid, itemtype, value.toString())
                        .enqueue(TrackingRequestCallback)
                    trackService.trackEventAndCtx(
                        "click_ux_${itemtype}_submit",
                        "csat_score:$value",
                        "ux_id:$testid"
                    ).enqueue(TrackingRequestCallback)
                }
            }
            UxScoresScreenTypes.NPS.type -> {
                // For NPS, an Int such as 9 is sent as "9".
                if (value != null && value is Int) {
                    apiService.sendUxScoreResult(testid, itemtype, value.toString())
                        .enqueue(TrackingRequestCallback)
                    trackService.trackEventAndCtx(
                        "click_ux_${itemtype}_submit",
                        "nps_score:$value",
                        "ux_id:$testid"
                    ).enqueue(TrackingRequestCallback)
                }
            }
            UxScoresScreenTypes.WHAT.type -> {
                if (value != null && value is String) {
                    // Free text is sent unchanged and is also used as the tracking context.
                    apiService.sendUxScoreResult(testid, itemtype, value)
                        .enqueue(TrackingRequestCallback)
                    trackService.trackEventAndCtx(
                        "click_ux_${itemtype}_submit",
                        value.toString(),
                        "ux_id:$testid"
                    ).enqueue(TrackingRequestCallback)
                }
            }
            UxScoresScreenTypes.WHY.type -> {
                if (value != null && value is String) {
                    // Like WHAT, this sends free text unchanged, both to the API and as the
                    // tracking context.
                    apiService.sendUxScoreResult(testid, itemtype, value)
                        .enqueue(TrackingRequestCallback)
                    trackService.trackEventAndCtx(
                        "click_ux_${itemtype}_submit",
                        value.toString(),
                        "ux_id:$testid"
                    ).enqueue(TrackingRequestCallback)
                }
            }
            else -> {}

        }

        // Navigation does not depend on whether an answer was sent; a null response or
        // configuration skips it entirely.
        uxScoreResponse?.configuration?.let { configuration ->
            configuration.screens?.let { screen ->
                when {
                    // no screens to move through
                    screen.isEmpty() -> {}

                    // This moves forward only from a valid index before the last one. With 3
                    // screens, position 1 becomes 2 and shows the third screen; position 2, or any
                    // out-of-range position, falls to the else branch and closes.
                    screen.indices.contains(currentPosition) && currentPosition < screen.size - 1 -> {
                        currentPosition += 1
                        val nextitem = screen.getOrNull(currentPosition)
                        nextitem?.apply {
                            if (isViewAttached)
                                // A missing testId is passed as 0, the same default the fragment
                                // uses.
                                mvpView?.showScreen(uxScoreResponse?.configuration?.testId ?: 0, this)
                        }
                    }

                    else -> {
                        if(isRouterAttached()) router?.clearStackFragment()
                    }
                }
            } ?: run {
                // When screens is null, the stack is cleared only if both the view and the router
                // are attached.
                if (isViewAttached && isRouterAttached()) router?.clearStackFragment()
            }
        }
    }
}
