/*
 * Drives a step-by-step registration questionnaire and tells the screen what to show through
 * LiveData events. The question list is fetched once on the IO dispatcher, and the head of that
 * list opens first. Forward moves through nextQuestion or skip, and back moves through
 * prevQuestion. A stack of question ids shared by these calls records the path taken. Before
 * moving forward, the caller sets nextQuestionId and postDataResult for the current step. Each
 * action also sends a tracking event.
 */
package com.peltaza.app.regflow.constructor.ui.vm

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.model.StartTab
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.IO
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult
import com.peltaza.app.regflow.data.track.RegflowTrackingHelper
import com.peltaza.app.regflow.domain.RegflowInteractor
import java.util.Stack
import kotlinx.coroutines.launch
import timber.log.Timber

class RegflowViewModel(
    app: Application,
    val interactor: RegflowInteractor,
    val trackingHelper: RegflowTrackingHelper
) : BaseViewModel(app) {

    /**
     * Carries the screen's navigation commands: open a fragment (possibly null), go back, or leave
     * the flow for the next screen.
     */
    val questionsFactoryLiveData = MutableLiveData<FragmentUiEvent>()
    /**
     * A forward step sends true and a back step sends false, always with the full list size. The
     * observer therefore steps progress up or down by one question's share.
     */
    val progressLiveData = MutableLiveData<ProgressResult>()

    val remoteDataList: MutableList<RegflowData> = mutableListOf()
    /**
     * Each entry holds the id that selected the question shown at that step. The first question's
     * entry holds -1.
     */
    val currentQuestionsStack = Stack<QuestionEntry>()

    /**
     * The id the next forward step looks up. It is -1 until something sets it. prevQuestion resets
     * it to the id of the question being left, so going forward again reopens that same question.
     */
    var nextQuestionId: Long = -1

    /**
     * The answer of the current step. A forward step that isn't a skip posts it and tracks it.
     */
    var postDataResult: RegflowPostResult? = null
    var regFlowStartTab: StartTab? = null
    var gender: Gender? = null

    init {
        viewModelScope.launch(IO) {
            val remoteData = interactor.remoteRegflowRepository.queryRegflowData()

            remoteData.getOrNull()?.let { data ->
                remoteDataList.addAll(data)
                Timber.i(remoteDataList.toString())

                val firstQuestion = remoteDataList.first()

                // LiveData.value may only be set on the main thread. This inner launch uses
                // viewModelScope's main dispatcher rather than the outer IO one.
                viewModelScope.launch {
                    questionsFactoryLiveData
                        .value = FragmentUiEvent.OpenFragment(RegflowFactory.create(firstQuestion))
                }
                // This -1 entry stays at the bottom of the stack, because prevQuestion never pops
                // the last entry.
                currentQuestionsStack.push(QuestionEntry(nextQuestionId))
            }
            // No questions could be had (a network error, say): the flow is left for the next screen.
            if (remoteData.isFailure()) questionsFactoryLiveData.postValue(FragmentUiEvent.OpenNeedScreen())
        }
    }

    /**
     * Returns the first item whose questionId equals nextQuestionId. Final data never matches
     * here, so it is reached only through the fallback in nextQuestion(skip).
     */
    private val nextQuestion: RegflowData?
        get() = remoteDataList.firstOrNull {
            when (it) {
                is RegflowData.RegflowListData -> nextQuestionId == it.questionId
                is RegflowData.RegflowPhotoData -> nextQuestionId == it.questionId
                is RegflowData.RegflowRangeSliderData -> nextQuestionId == it.questionId
                is RegflowData.RegflowSliderData -> nextQuestionId == it.questionId
                RegflowData.Empty,
                is RegflowData.RegflowFinalData -> false
            }
        }

    class ProgressResult(val listSize: Int, val toPositive: Boolean)

    /**
     * Sends OpenNeedScreen with regFlowStartTab, which is null if never set. postValue lets this
     * be called from any thread.
     */
    fun finalScreen() {
        trackingHelper
            .trackingService
            .trackEvent("regflowMaster_completed")
            .enqueue(TrackingRequestCallback)

        questionsFactoryLiveData
            .postValue(FragmentUiEvent.OpenNeedScreen(regFlowStartTab))
    }

    /**
     * Example: with nextQuestionId 7 and a list item of id 7, that item opens. With id 99 matching
     * nothing and final data last in the list, the final question opens. Otherwise finalScreen
     * runs and nothing is pushed. This sets LiveData.value, so it must run on the main thread.
     */
    fun nextQuestion(skip: Boolean = false) {
        // No question with the pending id: show the final question if the list ends with one,
        // otherwise leave the flow.
        val question = nextQuestion ?: remoteDataList.lastOrNull().let { lastItem ->
            if (lastItem !is RegflowData.RegflowFinalData) {
                finalScreen()
                return
            }
            lastItem
        }

        currentQuestionsStack.push(QuestionEntry(nextQuestionId))

        if (!skip) {
            postDataResult?.let { postData ->
                viewModelScope.launch(IO) {
                    interactor.postData(postData)
                    trackingHelper
                        .trackingService
                        .trackEvent("click_regflowMaster_${postData.key}_continue", postData.value)
                        .enqueue(TrackingRequestCallback)
                }
            }
        }

        questionsFactoryLiveData.value = FragmentUiEvent.OpenFragment(RegflowFactory.create(question))
        progressLiveData.value = ProgressResult(remoteDataList.size, true)
    }

    fun prevQuestion(stepName: String) {
        trackingHelper
            .trackingService
            .trackEvent("click_regflowMaster_${stepName}_back")
            .enqueue(TrackingRequestCallback)

        // On the first question the stack holds one entry, so back only sends the tracking event.
        if (currentQuestionsStack.size > 1) {
            nextQuestionId = currentQuestionsStack.pop().selectedQuestionId

            questionsFactoryLiveData.postValue(FragmentUiEvent.OnBack)
            progressLiveData.value = ProgressResult(remoteDataList.size, false)
        }
    }

    /**
     * The parameter shadows the property of the same name, hence the this. on the assignment.
     */
    fun skip(key: String, nextQuestionId: Long) {
        trackingHelper
            .trackingService
            .trackEvent("click_regflowMaster_${key}_skip")
            .enqueue(TrackingRequestCallback)

        this.nextQuestionId = nextQuestionId
        nextQuestion(true)
    }

    /**
     * The map is flattened with toString into the event's single value.
     */
    fun trackPageView(stepName: String, map: Map<String, Any>) {
        trackingHelper
            .trackingService
            .trackEvent(
                "pageview_regflowMaster_$stepName",
                map.toString()
            ).enqueue(TrackingRequestCallback)
    }

    sealed class FragmentUiEvent {

        object OnBack : FragmentUiEvent()

        class OpenFragment(val fragment: Fragment?) : FragmentUiEvent()

        class OpenNeedScreen(val startTab: StartTab?) : FragmentUiEvent() {
            /**
             * The no-argument form is used when loading the questions fails, so no start tab is
             * passed.
             */
            constructor() : this(null)
        }
    }

    class QuestionEntry(val selectedQuestionId: Long)

    /**
     * Clearing the stack drops the recorded path when the ViewModel is discarded.
     */
    override fun onCleared() {
        currentQuestionsStack.clear()

        super.onCleared()
    }
}
