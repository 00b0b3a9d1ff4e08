/*
 * Shows the community screen for an id that newInstance stores in the arguments. onCreate logs a
 * pageview and, when an id is present, hands it to the view model to load. onCreateView renders
 * CommunityScreen with that same view model.
 */
package com.peltaza.app.community.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.Transition
import com.galmetia.design.system.AppTheme
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.community.ui.screens.CommunityScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommunityFragment : Fragment() {

	private val viewModel: CommunityViewModel by viewModel()

	companion object {
		@JvmStatic
		fun newInstance(id: Long): CommunityFragment {
			return CommunityFragment().apply {
				arguments = bundleOf(
					"id" to id,
				)
			}
		}
	}

	override fun getEnterTransition(): Any {
		return createSlideTransition()
	}

	override fun getReturnTransition(): Any {
		return createSlideTransition()
	}

	// Slides in from the end edge, respecting the current layout direction
	private fun createSlideTransition(): Transition {
		// Without a context the direction is 0, which is left-to-right, so END resolves to the
		// right edge.
		val layoutDirection = context?.resources?.configuration?.layoutDirection ?: 0
		val transition: Transition = Slide(Gravity.getAbsoluteGravity(Gravity.END, layoutDirection))
		// Before the view exists no target is added, so the slide is not limited to one view.
		view?.let { transition.addTarget(it) }
		return transition
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Bundle.getLong gives 0 for a missing key, so -1 only appears when the arguments are
		// null.
		val communityId = arguments?.getLong("id") ?: -1
		// The event is sent before the id check, so even a -1 id is tracked.
		viewModel.analytics.trackService
			.trackEvent(
				"pageview_community",
				mapOf("id" to communityId).toJson()
			)
			.enqueue(TrackingRequestCallback)
		if (communityId == -1L) {
			AnalyticsLogger.log("Load community id is -1")
		} else {
			viewModel.communityId = communityId
			viewModel.loadCommunity(communityId)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View = ComposeView(requireContext()).apply {
		// Consumes touches so they do not reach views beneath.
		isClickable = true
		isFocusable = true
		setContent {
			AppTheme(false) {
				CommunityScreen(
					activity = activity,
					viewModel = viewModel,
				)
			}
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Applies to the whole activity window, so content resizes for the keyboard.
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}
}
