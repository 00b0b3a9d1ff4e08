/*
 * Shows the notification visitors screen as Compose content inside a fragment, using a
 * Koin-provided NotificationCenterViewModel. Each time its view is created, it clears the visitor
 * list and the last visitor id, then requests visitors. It slides in and out from the end edge,
 * which follows the layout direction.
 */
package com.peltaza.app.notificationcenter.ui.screens.visitors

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

class NotificationVisitorsFragment : Fragment() {
    private val viewModel: NotificationCenterViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).also {
            it.setContent {
                AppTheme {
                    NotificationVisitorsScreen(requireActivity(), viewModel)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resetting the list and lastVisitorId before getVisitors means the request does not start
        // from values left by an earlier view.
        viewModel.notificationVisitorsLiveData.value = emptyList()
        viewModel.lastVisitorId = null
        viewModel.getVisitors()
    }

    override fun getEnterTransition(): Any? =
        Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)).also {
            view?.let { view -> it.addTarget(view) }
        }

    override fun getReturnTransition(): Any? =
        Slide(Gravity.getAbsoluteGravity(Gravity.END, context?.resources?.configuration?.layoutDirection ?: 0)).also {
            view?.let { view -> it.addTarget(view) }
        }
}
