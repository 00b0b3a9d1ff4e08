/*
 * Fragment that shows the notification suggestion Compose screen and slides in and out from the
 * layout's end edge. It gets the view model through Koin. Each time its view is created, it clears
 * the suggestion list and the last suggestion id before requesting suggestions, so the screen does
 * not start with earlier results.
 */
package com.peltaza.app.notificationcenter.ui.screens.suggestions

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import com.galmetia.design.system.AppTheme
import com.peltaza.app.notificationcenter.ui.NotificationCenterViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationSuggestionFragment : Fragment() {
    private val viewModel: NotificationCenterViewModel by viewModel()

    /**
     * END becomes an absolute side: right in left-to-right layouts and left in right-to-left ones.
     */
    override fun getEnterTransition(): Any {
        // Falls back to direction 0 when the fragment has no context
        val slideTransition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        // Targets the root view only once it exists; before that, no explicit target is added.
        view?.let {
            slideTransition.addTarget(it)
        }
        return slideTransition
    }

    /**
     * Uses the same slide as the enter transition, so leaving the screen slides back toward the
     * end edge.
     */
    override fun getReturnTransition(): Any {
        val slideTransition = Slide(
            Gravity.getAbsoluteGravity(
                Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0
            )
        )
        view?.let {
            slideTransition.addTarget(it)
        }
        return slideTransition
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        ComposeView(requireContext()).apply {
            setContent {
                AppTheme(false) {
                    NotificationSuggestionScreen(viewModel, requireActivity())
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reset runs before getSuggestion, so the request starts with no last id and an empty
        // list.
        with(viewModel) {
            notificationSuggestionLiveData.value = emptyList()
            lastSuggestionId = null
            getSuggestion()
        }
    }
}
