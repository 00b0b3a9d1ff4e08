/*
 * Drives a prompt-answer screen. Prompts come from the repository, and ones already answered (as
 * stored by the bridge) are filtered out. The rest are posted behind a header to answersLiveData.
 * A submitted answer goes to the repository first; only on success is it appended to the bridge's
 * stored answers, removed from the displayed list and followed by a navigation event. All work
 * runs in viewModelScope on IO, so LiveData is updated with postValue.
 */
package com.peltaza.app.profileanswers

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.profileanswers.data.ProfileAnswerRepository
import com.peltaza.app.profileanswers.entity.ProfileAnswerCarrierEntity
import com.peltaza.app.profileanswers.entity.ProfileAnswerItem
import com.peltaza.app.profileanswers.entity.ProfileAnswerItemEntity

import kotlinx.coroutines.launch

internal class ProfileAnswerViewModel(
    app: Application,
    private val bridge: ProfileAnswerBridge,
    private val repository: ProfileAnswerRepository
) : BaseViewModel(app) {

    private var profileAnswers: List<ProfileAnswerItemEntity>? = null
    val navigationLiveData = MutableLiveData<AddProfileAnswerNavigation>()
    val answersLiveData = MutableLiveData<List<ProfileAnswerItem>>()

    /**
     * If the repository call fails, the coroutine ends before the answer is saved locally.
     */
    fun submitPromptAnswer(entity: ProfileAnswerItemEntity, answer: String) {
        viewModelScope.launch(IO) {
            // Send answer to the repository
            if (repository.submitPromptAnswer(entity, answer).isFailure()) return@launch

            // Save the answer
            entity.copy(answer = answer).run { onAnswerSubmitted(this) }
        }
    }

    fun loadAnswersIfEmpty() {
        viewModelScope.launch(IO) {
            // Success and error are checked separately; a successful result whose data is null
            // posts no list and no navigation.
            repository.getPrompts().also { result ->
                if (result.isSuccess()) {
                    result.getOrNull()?.let {
                        profileAnswers = it
                        initQuestions(it)
                    }
                }
                result.errorResponseOrNull()?.let { error ->
                    navigationLiveData.postValue(AddProfileAnswerNavigation.LoadPromptsError)
                    AnalyticsLogger.logException(error.originalError)
                }
            }
        }
    }

    private suspend fun initQuestions(answers: List<ProfileAnswerItemEntity>) {
        // List of questions(+header) to display
        val questionsList = ArrayList<ProfileAnswerItem>().apply {
            // The header is always the first item, so the posted list is never empty even when
            // every prompt is already answered.
            add(ProfileAnswerItem.Header)
        }

        // <ProfileAnswerItemEntity>s to filter display list
        val previousAnswers = bridge.loadProfileAnswers()?.answers

        // Add the remaining <ProfileAnswerItem>s
        answers
            .mapNotNull { answer ->
                val isAnswered = previousAnswers?.find { it.id == answer.id } != null

                // Matching is by id only. If the bridge returns no carrier, previousAnswers is
                // null and every prompt is shown; for example, prompts A, B and C with A stored
                // yield [Header, B, C].
                if (!isAnswered) ProfileAnswerItem.Question(answer) else null
            }
            .let(questionsList::addAll)

        // Init ui using questions
        answersLiveData.postValue(questionsList)
    }


    private suspend fun onAnswerSubmitted(answer: ProfileAnswerItemEntity) {
        // Prepare the updated <ProfileAnswerCarrier>
        val profileAnswerCarrier =
                (bridge.loadProfileAnswers()?.answers?.toMutableList()
                        ?: ArrayList()).apply {
                    // The new answer is appended to whatever the bridge holds, or to a fresh list
                    // when it holds nothing. The resulting carrier drives both the bridge update
                    // and the filtering below.
                    add(answer)
                }.run(::ProfileAnswerCarrierEntity)

        // Post updated <ProfileAnswerCarrier> to bridge
        viewModelScope.launch(IO) {
            // This runs as a separate coroutine, so the list update and navigation below are
            // posted without waiting for the bridge to finish storing.
            bridge.updateProfileAnswers(carrier = profileAnswerCarrier)
        }

        // Remove the answered prompts from the list
        answersLiveData.also { liveData ->
            val newAll = liveData.value?.mapNotNull { currentItem ->
                var item: ProfileAnswerItem? = currentItem

                // if previous answer exists remove it from current questions list
                if (currentItem is ProfileAnswerItem.Question) {
                    val prevAnswer =
                            profileAnswerCarrier.answers.find { it.id == currentItem.entity.id }

                    if (prevAnswer != null) {
                        // Only Question items whose id appears in the carrier are dropped; the
                        // Header passes through unchanged.
                        item = null
                    }
                }
                item
            }

            liveData.postValue(newAll)
        }

        // The count is of carrier entries. With two stored answers, adding one makes three and
        // posts PromptsCompleted; with one stored, it makes two and posts AnswerAdded.
        if (profileAnswerCarrier.answers.size < 3) {
            // Navigate to next question
            navigationLiveData.postValue(AddProfileAnswerNavigation.AnswerAdded)
        } else {
            // All prompts answered
            navigationLiveData.postValue(AddProfileAnswerNavigation.PromptsCompleted)
        }
    }
}
