/*
 * Base for survey screen fragments: onCreate reads the screen and survey id from arguments, asks
 * the shared container view model to close when no screen arrived, and logs a page-view event
 * chosen by screen type. checkButtons then passes the screen's type, id and next id to the
 * container, stores the next screen id for skippable screens, and posts the skip button's
 * visibility. The view model is looked up through the parent fragment first, so every screen
 * fragment reaches the same container state.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.os.Bundle

import com.peltaza.app.common.fragment.BatyaFragment
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UiSkipButtonState
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxNavigationState
import com.peltaza.app.presentation.ui.fragments.uxsurveys.UxSurveyContainerViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseSurveysScreenFragment : BatyaFragment() {

    /**
     * Null until onCreate reads arguments, and stays null if none carry a screen.
     */
    protected var screen: UxSurveyResponse.Screens? = null

    /** The container's view model, as getViewModel() gives it. */
    @get:JvmName("getContainerViewModel")
    protected val viewModel: UxSurveyContainerViewModel
        get() = getViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        var mSurveyId = 0
        if (args != null) {
            // Keeps any screen already set when the argument is missing.
            screen = args.getParcelable("screen") ?: screen
            // The survey id is 0 without arguments or key, and it only feeds event payloads.
            mSurveyId = args.getInt("survey_id", 0)
        }

        // Closing does not return, so the when below still runs; with a null type it takes the
        // else branch, sending screen id 0 and an empty type.
        if (screen == null) getViewModel().closeSurvey()

        // The four welcome types log fixed event names through the analytics object's track
        // service, while every other type logs a question page view with survey id, screen id and
        // type.
        when (screen?.type) {
            UxSurveysScreenType.WELCOME -> {
                getViewModel().trackService.trackEventAndCtx(
                    "pageview_SurveyIntroduction",
                    mapOf(Pair("survey_id", mSurveyId)).toJson(),
                    "hily_live_help"
                ).enqueue(TrackingRequestCallback)
            }
            UxSurveysScreenType.WELCOME_USER -> {
                getViewModel().uxSurveyAnalytics.trackService.trackEvent("pageview_deleteSurvey_Reason")
                    .enqueue(TrackingRequestCallback)
            }
            UxSurveysScreenType.WELCOME_TEXT -> {
                getViewModel().uxSurveyAnalytics.trackService.trackEvent("pageview_CancellationSurveyShort")
                    .enqueue(TrackingRequestCallback)
            }
            UxSurveysScreenType.WELCOME_START_SURVEY -> {
                getViewModel().uxSurveyAnalytics.trackService.trackEvent("pageview_CancellationSurveyLong")
                    .enqueue(TrackingRequestCallback)
            }
            else -> {
                getViewModel().trackService.trackEventAndCtx(
                    "pageview_SurveyQuestion",
                    mapOf(
                        Pair("survey_id", mSurveyId),
                        Pair("screen_id", screen?.id ?: 0),
                        Pair("screen_type", screen?.type ?: "")
                    ).toJson(),
                    "hily_live_help"
                ).enqueue(TrackingRequestCallback)
            }
        }
    }

    fun checkButtons() {
        // Without a type it posts an error route and stops, leaving the next id and skip state
        // untouched.
        if (screen?.type == null) {
            getViewModel().uiNavigationState.postValue(UxNavigationState.ErrorRoute)
            return
        }

        // A missing id or next id becomes -1.
        getViewModel().onContainerCheckButtons(
            screen?.type!!,
            screen?.id ?: -1,
            screen?.next ?: -1
        )

        // Only skippable screens set the next id; otherwise the view model keeps its previous
        // value.
        if (screen?.isSkippable == true)
            getViewModel().nextScreenId = screen?.next

        // A null skippable flag counts as hidden.
        getViewModel().uiSkipButtonState.postValue(UiSkipButtonState(screen?.isSkippable ?: false))
    }

    // Shares the container's view model through the parent fragment, falling back to this fragment's own scope
    fun getViewModel(): UxSurveyContainerViewModel =
        parentFragment?.getViewModel<UxSurveyContainerViewModel>()
            ?: getViewModel<UxSurveyContainerViewModel>()
}
