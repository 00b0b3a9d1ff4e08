/*
 * Shows the streaming rules and keeps the go-live button disabled until the agree checkbox is
 * ticked. Pressing go-live logs the click and reports rulesGranted(true) to the
 * LiveStreamViewModel shared with the activity. The terms text puts the bridge's terms-of-service
 * URL into a string resource and renders the result as HTML with links that can be tapped.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.feature.streams.data.StreamTrackingHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RulesFragment : Fragment() {

	val viewModel by sharedViewModel<LiveStreamViewModel>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_stream_rules, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		AnalyticsLogger.setCurrentScreen(activity, "RulesFragment")
		val trackingHelper = viewModel.trackingHelper
		trackingHelper.trackPageView("StreamRules")
		view.findViewById<View>(R.id.streamActionClose).setOnClickListener { activity?.onBackPressed() }
		val btnGoLive = view.findViewById<View>(R.id.actionGoLive)
		btnGoLive.setOnClickListener { trackingHelper.trackClick(StreamTrackingHelper.PLAYBACK_ACTION_GO_LIVE);viewModel.rulesGranted(true) }


		val agreeAll = view.findViewById<CheckBox>(R.id.streamRulesAgreeAll)
		// The listener only reacts to later changes, so the button first takes the checkbox's
		// current state.
		btnGoLive.isEnabled = agreeAll.isChecked
		agreeAll.setOnCheckedChangeListener { _, isChecked ->
			btnGoLive.isEnabled = isChecked
			// The click is logged on every toggle, when the box is checked and when it is
			// unchecked.
			trackingHelper.trackClick("agree_StreamRules")
		}
		val tvTerms = view.findViewById<TextView>(R.id.streamRulesTerms)
		// Without LinkMovementMethod, the URL spans from the HTML would show but not respond to
		// taps.
		tvTerms.movementMethod = LinkMovementMethod.getInstance()
		tvTerms.setLinksClickable(true)

		// The URL goes into the format string before parsing, so it becomes part of the link
		// markup.
		val s = getString(R.string.stream_rules_terms_dynamic, viewModel.bridge.getTermsOfServiceUrl())
		// These flags separate each block element (div, heading, list, list item, paragraph,
		// blockquote) by one line break instead of the default blank line.
		tvTerms.text = HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
	}

}
