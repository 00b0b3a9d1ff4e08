/*
 * Runs a multi-screen UX survey inside a container screen. Screens report their type and ids here,
 * and the view model answers through LiveData with navigation routes, next-button and header
 * visibility, and a progress percentage. Answers collect in currentAnswers as the user toggles
 * choices and are sent in one request when the survey closes. Moving forward takes two steps: an
 * answer click or welcome start stores nextScreenId, then findNextSurveyScreenFromId resolves it
 * against survey.screens, posts a route and clears it, while back clicks restore it. Analytics go
 * through a lazily built UxSurveyAnalytics, so survey must be set before the first tracking call.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyAnswerResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveyResponse
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.data.remote.ApiService

import timber.log.Timber

class UxSurveyContainerViewModel(
    application: Application,
    var apiService: ApiService,
    var trackService: TrackService
) : BaseViewModel(application) {
    val uiStates = MutableLiveData<UiStates>()
    val uiNavigationState = MutableLiveData<UxNavigationState>()
    val uiNextButtonState = MutableLiveData<UiNextButtonState>()
    val uiSkipButtonState = MutableLiveData<UiSkipButtonState>()
    val progress = MutableLiveData<Int>()
    val cancellationDeleteAccountTrackingData = mutableSetOf<SurveyDeleteTrackingData>()
    /**
     * Survey being shown; every screen lookup here searches its screens list by id, so while it is
     * null lookups find nothing and the survey id falls back to -1.
     */
    var survey: UxSurveyResponse.Survey? = null
    /**
     * Answers the user has chosen so far, keyed in practice by screenId; answers for a screen are
     * dropped again when the user goes back from it.
     */
    val currentAnswers = mutableSetOf<UxSurveyAnswerResponse.Answer>()
    /**
     * Set only by onContainerCheckButtons; the analytics helper reads it to find the screen that
     * tracking calls refer to.
     */
    var currentScreenId: Int? = null
    /**
     * Pending forward target, or null when nothing is pending; findNextSurveyScreenFromId consumes
     * it and sets it back to null so a repeated call does nothing.
     */
    var nextScreenId: Int? = null
    /**
     * Stack of screen ids walked forward, pushed on forward moves and popped on back moves; its
     * size drives the progress percentage.
     */
    val progressScreens = mutableListOf<Int>()

    /**
     * Built once on first access: the survey id and a copy of currentAnswers are captured at that
     * moment, while the screen-finding lambda reads survey and currentScreenId afresh on every
     * call.
     */
    val uxSurveyAnalytics by lazy {
        UxSurveyAnalytics(
            "live_help",
            survey?.surveyId ?: -1,
            trackService,
            currentAnswers.toList()
        ) {
            survey?.screens?.find { it.id == currentScreenId }
        }
    }

    fun onContainerCheckButtons(
        screenType: UxSurveysScreenType,
        currentScreenId: Int,
        nextScreenId: Int
    ) {
        // Stored before the branches so the analytics lambda resolves this screen from now on.
        this.currentScreenId = currentScreenId
        val isWelcomeScreen = isWelcomeScreen(screenType)
        when {
            // Welcome and thanks screens hide both the progress bar and the next button; only the
            // thanks screen marks the flow as done.
            isWelcomeScreen || screenType == UxSurveysScreenType.THANKS -> {
                uiNextButtonState.postValue(
                    UiNextButtonState(
                        isVisible = false,
                        isDone = screenType == UxSurveysScreenType.THANKS,
                        isEnable = false
                    )
                )
                uiStates.postValue(
                    UiStates.VisibleViewState(
                        progressVisible = false,
                        closeVisible = true
                    )
                )
            }
            // A root screen whose target is the thanks screen is a one-question survey: no
            // progress bar, and the button is flagged done.
            isFirstScreen(currentScreenId) && isFinalNextScreen(nextScreenId) -> {
                uiStates.postValue(
                    UiStates.VisibleViewState(
                        progressVisible = false,
                        closeVisible = true
                    )
                )
                uiNextButtonState.postValue(
                    UiNextButtonState(
                        isVisible = false,
                        isDone = true,
                        isEnable = true
                    )
                )
            }
            // For non-text screens the button shows only if a target was already stored in the
            // nextScreenId field by an earlier answer click; the nextScreenId parameter is not
            // read here.
            screenType != UxSurveysScreenType.TEXT -> {
                uiStates.postValue(
                    UiStates.VisibleViewState(
                        progressVisible = true,
                        closeVisible = true
                    )
                )
                uiNextButtonState.postValue(
                    UiNextButtonState(
                        isVisible = this.nextScreenId != null,
                        isDone = false,
                        isEnable = true
                    )
                )
            }
            else -> {
                uiStates.postValue(
                    UiStates.VisibleViewState(
                        progressVisible = true,
                        closeVisible = true
                    )
                )
                uiNextButtonState.postValue(
                    UiNextButtonState(
                        isVisible = false,
                        isDone = false,
                        isEnable = true
                    )
                )
            }
        }
    }

    fun onSelectAnswerSurvey(
        screenLastIdAnswer: Int,
        screenIdAnswer: Int?,
        textAnswer: String,
        isMultiple: Boolean
    ) {
        // A -1 id marks a missing screen id, so the answer is rejected and an error route is
        // posted instead of storing it.
        if (screenLastIdAnswer == -1 || screenIdAnswer != null && screenIdAnswer == -1) {
            uiNavigationState.postValue(UxNavigationState.ErrorRoute)
            return
        }
        val uxSurveyAnswerResponse =
            UxSurveyAnswerResponse.Answer(screenLastIdAnswer, screenIdAnswer, textAnswer)
        // When isMultiple is true, every earlier answer for this screen is cleared first, so the
        // toggle below always adds and the screen keeps exactly one answer.
        if (isMultiple) {
            if (!currentAnswers.isNullOrEmpty()) currentAnswers.removeAll { it.screenId == screenLastIdAnswer }
        }
        // Otherwise the answer toggles: an equal answer already in the set is removed, a new one
        // is added.
        when (currentAnswers.contains(uxSurveyAnswerResponse)) {
            true -> currentAnswers.remove(uxSurveyAnswerResponse)
            else -> currentAnswers.add(uxSurveyAnswerResponse)
        }
        Timber.d("Answers : $currentAnswers")
    }

    fun closeSurvey() {
        // Tracks the done click for the screen currently shown, skipping tracking if none matches
        // currentScreenId.
        val currentScreen = uxSurveyAnalytics.findCurrentScreen.invoke()
        if (currentScreen != null) {
            uxSurveyAnalytics.trackActionSurvey(
                "click_SurveyQuestion_done",
                type = currentScreen.type?.getTypeName().orEmpty(),
                isSkipped = false,
                screenId = currentScreen.id ?: -1
            )
        }
        // Results are sent only when at least one answer exists; the request is enqueued and not
        // awaited, and the close route is posted either way.
        if (currentAnswers.isNotEmpty()) {
            apiService.sendUxSurveyResult(
                UxSurveyAnswerResponse(
                    surveyId = survey?.surveyId ?: -1,
                    answers = ArrayList(currentAnswers)
                )
            ).enqueue(
                TrackingRequestCallback
            )
        }
        uiNavigationState.postValue(UxNavigationState.CloseRoute)
    }

    fun findNextSurveyScreenFromId(isBonus: Boolean) {
        // Does nothing when no target is pending, such as after a second call for the same move.
        val nextScreenId = nextScreenId ?: return
        when (val screen = survey?.screens?.find { it.id == nextScreenId }) {
            // A target id missing from the survey's screens posts an error route.
            null -> uiNavigationState.postValue(UxNavigationState.ErrorRoute)
            else -> {
                uiNavigationState.postValue(
                    UxNavigationState.ScreenRoute(
                        surveyId = survey?.surveyId ?: -1,
                        screen = screen,
                        isAnimation = true
                    )
                )
                // The thanks screen gets no later button check of its own here, so buttons and
                // currentScreenId are updated right away.
                if (screen.type == UxSurveysScreenType.THANKS) {
                    onContainerCheckButtons(
                        screen.type,
                        screen.id ?: -1,
                        screen.next ?: -1
                    )
                }
                // Each forward move pushes the target onto the progress stack.
                applyProgress(false, nextScreenId)
                when {
                    isBonus -> {
                        // The skipped screen is the one that leads to the pending next screen
                        val skippedScreen = survey?.screens?.find { it.next == this.nextScreenId }
                        if (skippedScreen != null) {
                            uxSurveyAnalytics.trackActionSurvey(
                                method = "click_SurveyQuestion_skip",
                                type = skippedScreen.type?.getTypeName().orEmpty(),
                                isSkipped = true,
                                screenId = skippedScreen.id ?: -1
                            )
                        }
                    }
                    // A next click is tracked only for screens not reached straight from a welcome
                    // screen and not the thanks screen itself.
                    screen.id != null && !isFromWelcomeScreen(screen.id) && !isFinalNextScreen(screen.id) -> {
                        uxSurveyAnalytics.trackActionSurvey(
                            method = "click_SurveyQuestion_next",
                            type = screen.type?.getTypeName().orEmpty(),
                            isSkipped = false,
                            screenId = screen.id ?: -1
                        )
                    }
                    else -> {}
                }
                // Cleared last because the bonus branch above still needs the pending id to find
                // the skipped screen.
                this.nextScreenId = null
            }
        }
    }

    fun onSurveyScreenBackClick(nextScreenId: Int?) {
        // The id passed in is the screen being left: its answers are dropped, the progress stack
        // is popped, and a back click is tracked for it.
        nextScreenId?.let {
            if (currentAnswers.isNotEmpty()) currentAnswers.removeAll { archivedAnswer ->
                archivedAnswer.screenId == it
            }
            applyProgress(true, it)
            val currentScreen = survey?.screens?.find { screen ->
                screen.id == it
            }
            if (currentScreen != null) {
                uxSurveyAnalytics.trackActionSurvey(
                    "click_SurveyQuestion_back",
                    type = currentScreen.type?.getTypeName().orEmpty(),
                    isSkipped = currentScreen.isSkippable ?: false,
                    screenId = currentScreen.id ?: -1
                )
            }
        }
        // Stored as the pending target so the next forward move returns to the screen just left; a
        // null argument clears any pending target but still posts the back route.
        this.nextScreenId = nextScreenId
        uiNavigationState.postValue(UxNavigationState.BackRoute)
    }

    fun onWelcomeStartClick(nextScreenId: Int) {
        this.nextScreenId = nextScreenId
        // Navigation happens before tracking, so the screen read below is still the welcome screen
        // unless the target was the thanks screen, which already moved currentScreenId.
        findNextSurveyScreenFromId(false)
        val currentScreen = uxSurveyAnalytics.findCurrentScreen.invoke()
        if (currentScreen != null)
            when (currentScreen.type) {
                UxSurveysScreenType.WELCOME_START_SURVEY -> {
                    uxSurveyAnalytics.apply {
                        trackService.trackEvent(
                            "click_CancellationSurveyLong_start"
                        ).enqueue(TrackingRequestCallback)
                    }
                }
                // For the short text variant the event carries the text the user entered on this
                // screen, if any.
                UxSurveysScreenType.WELCOME_TEXT -> {
                    uxSurveyAnalytics.apply {
                        trackService.trackEvent(
                            "click_CancellationSurveyShort_submit",
                            currentAnswers.find { it.screenId == currentScreen.id }?.text
                                .toJsonPair("answer")
                        ).enqueue(TrackingRequestCallback)
                    }
                }
                else -> {
                    uxSurveyAnalytics.trackActionSurvey(
                        "click_SurveyIntroduction_continue",
                        type = currentScreen.type?.getTypeName().orEmpty(),
                        isSkipped = false,
                        screenId = currentScreen.id ?: -1
                    )
                }
            }
    }

    fun onWelcomeDismissClick(answer: String?) {
        // The back route is posted before tracking; the dismissed text comes from the caller
        // because it may never have been stored as an answer.
        uiNavigationState.postValue(UxNavigationState.BackRoute)
        val currentScreen = uxSurveyAnalytics.findCurrentScreen.invoke()
        if (currentScreen != null)
            when (currentScreen.type) {
                UxSurveysScreenType.WELCOME_START_SURVEY -> {
                    uxSurveyAnalytics.apply {
                        trackService.trackEvent("click_CancellationSurveyLong_close")
                            .enqueue(TrackingRequestCallback)
                    }
                }
                UxSurveysScreenType.WELCOME_TEXT -> {
                    uxSurveyAnalytics.apply {
                        trackService.trackEvent(
                            "click_CancellationSurveyShort_close",
                            answer.toJsonPair("answer")
                        ).enqueue(TrackingRequestCallback)
                    }
                }
                else -> {
                    uxSurveyAnalytics.trackActionSurvey(
                        "click_SurveyIntroduction_close",
                        type = currentScreen.type?.getTypeName().orEmpty(),
                        isSkipped = false,
                        screenId = currentScreen.id ?: -1
                    )
                }
            }
    }

    /**
     * Called when the user picks an answer that leads somewhere: the button appears only with a
     * target and shows done when that target is the thanks screen.
     */
    fun updateOnAnswerClick(nextScreenId: Int?) {
        this.nextScreenId = nextScreenId
        uiNextButtonState.postValue(
            UiNextButtonState(
                isVisible = nextScreenId != null,
                isDone = isFinalNextScreen(nextScreenId),
                isEnable = true
            )
        )
    }

    fun isFinalNextScreen(nextScreenId: Int?): Boolean {
        // Returns false when no survey is loaded or no screen has that id.
        val nextScreen = survey?.screens?.find { it.id == nextScreenId } ?: return false
        return nextScreen.type == UxSurveysScreenType.THANKS
    }

    fun isFromWelcomeScreen(nextScreenId: Int): Boolean {
        // Uses the first screen whose next points at the id; returns false when none does.
        val previousScreen = survey?.screens?.find { it.next == nextScreenId } ?: return false
        return isWelcomeScreen(previousScreen.type)
    }

    fun isWelcomeScreen(
        type: UxSurveysScreenType?
    ): Boolean {
        if (type == null) return false
        // Four screen types count as welcome screens.
        return (type == UxSurveysScreenType.WELCOME || type == UxSurveysScreenType.WELCOME_TEXT || type == UxSurveysScreenType.WELCOME_USER || type == UxSurveysScreenType.WELCOME_START_SURVEY)
    }

    /**
     * False while survey is null, since null never equals an Int.
     */
    fun isFirstScreen(screenId: Int) = survey?.root == screenId

    // Keeps the stack of visited screens and derives the progress percentage from the survey's max depth
    fun applyProgress(isBackAction: Boolean, currentScreenId: Int) {
        // A back move pops the last pushed id, doing nothing on an empty stack; a forward move
        // pushes the given id.
        if (isBackAction) progressScreens.lastOrNull()?.let {
            progressScreens.remove(
                it
            )
        } else progressScreens.add(currentScreenId)
        if (progressScreens.isNotEmpty()) {
            val progressScreenSize = progressScreens.size
            survey?.maxDepth?.let {
                // Example: 3 screens on the stack and maxDepth 6 give 3 / 6 * 100 = 50. A maxDepth
                // of 0 gives Infinity, which toInt turns into Int.MAX_VALUE.
                val newSize = (progressScreenSize.toFloat() / it) * 100
                val oldProgress = progress.value ?: 0
                val progressValue = oldProgress.toFloat()
                // Both branches reduce to newSize, so the posted value is the stack share whether
                // moving back or forward.
                val fraction = if (isBackAction) progressValue - (progressValue - newSize)
                else progressValue + (newSize - progressValue)
                progress.postValue(fraction.toInt())
                // setValue must run on the main thread, so applyProgress may only be called there;
                // it re-sends the old value at once, and the posted new value replaces it when the
                // main thread handles the post.
                progress.value = oldProgress
            }
        }
    }
}
