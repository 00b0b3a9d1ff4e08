/*
 * Shows one survey screen as Compose content and wires its three answer callbacks to the shared
 * view model. Each callback first picks the next screen through updateOnAnswerClick, then records
 * the chosen answer through onSelectAnswerSurvey. Redirect screen types take the next screen from
 * the picked answer, and the other types take it from the screen itself. Both viewModel and screen
 * come from the base fragment, and screen must be set before the view is created. After the view
 * exists, onViewCreated runs checkButtons and hides the soft keyboard if it is still up.
 */
package com.peltaza.app.presentation.ui.fragments.uxsurveys.screens

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.peltaza.app.data.model.pojo.uxsurveys.UxSurveysScreenType
import com.peltaza.app.ui.closeKeyBoard

class UxSurveyListScreenFragment : BaseSurveysScreenFragment() {

    /**
     * Returning true marks the close as handled. A null screen sends a null id to the view model.
     */
    override fun onCloseClick(): Boolean {
        viewModel.onSurveyScreenBackClick(screen?.id)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view tree's lifecycle, so it lives as long as
            // the fragment's view, not the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

            setContent {
                // The !! throws if screen is still null when the content is composed.
                SurveyListScreen(
                    screen!!,
                    { answer ->
                        when (screen?.type) {
                            // For RADIO and CHECKBOX every answer leads to the screen's next. For
                            // RADIO_REDIRECT each answer carries its own next, so answers can
                            // branch. Any other type skips navigation but still records the
                            // answer.
                            UxSurveysScreenType.RADIO -> viewModel.updateOnAnswerClick(
                                screen?.next
                            )

                            UxSurveysScreenType.CHECKBOX -> viewModel.updateOnAnswerClick(
                                screen?.next
                            )
                            UxSurveysScreenType.RADIO_REDIRECT -> viewModel.updateOnAnswerClick(
                                answer.next
                            )

                            else -> {}
                        }

                        val radio = screen?.type == UxSurveysScreenType.RADIO
                        val radioRedirect = screen?.type == UxSurveysScreenType.RADIO_REDIRECT
                        // A CHECKBOX screen gives isMultiple false, while RADIO and RADIO_REDIRECT
                        // give true.
                        val isMultiple = radio || radioRedirect
                        viewModel.onSelectAnswerSurvey(
                            screenLastIdAnswer = screen?.id ?: -1,
                            screenIdAnswer = answer.id,
                            textAnswer = answer.text.orEmpty(),
                            isMultiple = isMultiple
                        )
                    },
                    { answer ->
                        when (screen?.type) {
                            // This callback handles NPS screens, where NPS_REDIRECT takes the next
                            // screen from the picked answer. It always records the answer with
                            // isMultiple true.
                            UxSurveysScreenType.NPS -> viewModel.updateOnAnswerClick(screen?.next)
                            UxSurveysScreenType.NPS_REDIRECT -> viewModel.updateOnAnswerClick(
                                answer.next
                            )

                            else -> {}
                        }

                        viewModel.onSelectAnswerSurvey(
                            screenLastIdAnswer = screen?.id ?: -1,
                            screenIdAnswer = answer.id,
                            textAnswer = answer.text.orEmpty(),
                            isMultiple = true
                        )
                    },
                    { answer ->
                        when (screen?.type) {
                            // Same routing and isMultiple rule as the first callback.
                            UxSurveysScreenType.RADIO -> viewModel.updateOnAnswerClick(screen?.next)
                            UxSurveysScreenType.CHECKBOX -> viewModel.updateOnAnswerClick(
                                screen?.next
                            )
                            UxSurveysScreenType.RADIO_REDIRECT -> viewModel.updateOnAnswerClick(
                                answer.next
                            )
                            else -> {}
                        }

                        val isMultiple =
                            screen?.type == UxSurveysScreenType.RADIO || screen?.type == UxSurveysScreenType.RADIO_REDIRECT

                        viewModel.onSelectAnswerSurvey(
                            screenLastIdAnswer = screen?.id ?: -1,
                            screenIdAnswer = answer.id,
                            textAnswer = answer.text.orEmpty(),
                            isMultiple = isMultiple
                        )
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkButtons()

        // The keyboard counts as open when it hides more than 15% of the screen height
        val isKeyboardShowing = activity?.let {
            val r = Rect()
            val rootView: View =
                it.findViewById<ViewGroup>(android.R.id.content).rootView
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.rootView.height
            val location = IntArray(2)
            val body = it.findViewById<ViewGroup>(android.R.id.content)
            body.getLocationOnScreen(location)
            // For example, a 2000 px tall root with a 1200 px visible frame and content starting
            // at 80 px gives 720 px. That exceeds 300 px, so the keyboard counts as shown.
            val keypadHeight: Int = screenHeight - r.height() - location[1]
            keypadHeight > screenHeight * 0.15
        } ?: false

        // With no activity attached, the check yields false and the keyboard is left alone.
        if (isKeyboardShowing) {
            context?.closeKeyBoard(view)
        }
    }
}
