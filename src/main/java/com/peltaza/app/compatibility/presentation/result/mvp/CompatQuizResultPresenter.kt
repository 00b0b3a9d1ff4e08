/*
 * Builds the compatibility quiz result screen from a quiz response. A null response clears the
 * router's fragment stack. Otherwise it loads the other user's profile on the IO dispatcher and
 * builds one model for the view: list items in a fixed order (progress, answer-more prompt, common
 * answers, details) plus an optional button. The presenter is its own coroutine scope, so init's
 * work runs there.
 */
package com.peltaza.app.compatibility.presentation.result.mvp

import com.peltaza.app.R
import com.peltaza.app.compatibility.data.CompatQuizResultModel
import com.peltaza.app.compatibility.domain.CompatibilityQuizResultResponse
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.profile.data.ProfileConfig
import com.peltaza.app.profile.data.ProfileRepository
import com.peltaza.app.viper.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompatQuizResultPresenter(
    private val profileRepository: ProfileRepository
) : BasePresenter<CompatQuizResultView, Router>(), CoroutineScope by CancelableCoroutineScope(
    "CompatQuizResultPresenter"
) {

    /**
     * Returns the launched Job; the view is touched only after the profile load finishes.
     */
    fun init(response: CompatibilityQuizResultResponse?, userId: Long) = launch {
        if (response == null) {
            router?.clearStackFragment()
            return@launch
        }
        // A null profile does not abort; it only leaves out the answer-more item.
        val user = withContext(Dispatchers.IO) {
            profileRepository.loadAsSimple(
                ProfileConfig(
                    userId,
                    "compatibilityQuizQuestions",
                    "compatibilityQuizEmptyPageViewCtx",
                )
            )
        }
        // The safe call skips building and showing the model when no view is attached.
        mvpView?.showResult(CompatQuizResultModel().apply {
            adapterItems.add(CompatQuizResultModel.ListItem.Progress(response.value))
            if (user != null) {
                // A count of 0, a negative count or a missing count adds nothing; for example, 5
                // adds a prompt carrying 5.
                response.moreQuestionsCount?.toInt()?.takeIf { it > 0 }?.let {
                    adapterItems.add(
                        CompatQuizResultModel.ListItem.AnswerMoreQuestions(
                            user.image,
                            R.string.compat_quiz_answer_more_questions,
                            R.string.compat_quiz_answer_more_questions_cta,
                            user.name,
                            it
                        )
                    )
                }
            }
            if (response.common.isNotEmpty()) {
                adapterItems.add(
                    CompatQuizResultModel.ListItem.Common(
                        R.string.compat_quiz_common_title,
                        response.common
                    )
                )
            }
            response.descr?.let {
                adapterItems.add(
                    CompatQuizResultModel.ListItem.Details(
                        R.string.compat_quiz_details_title,
                        it
                    )
                )
            }
            // The action becomes the bottom button, not a list item.
            response.action?.let {
                this.button = CompatQuizResultModel.Button(
                    R.string.congratulation_chat_request_message_title_split, it
                )
            }
        })
    }
}
