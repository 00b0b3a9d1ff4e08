/*
 * Shows the last screen of the filling flow, driven by an integer result type. newInstance stores
 * that integer under "arg.result_type" from FillingResultModel.ResultType.type. A pageview event
 * is tracked as soon as the view is created. The button tracks a close or continue click, chosen
 * by the same type, and then calls viewModel.closeFilling(). Types 1 and 2 each set their own
 * emoji, title and subtitle; other values keep the layout's texts.
 */
package com.peltaza.app.filling.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.filling.data.model.FillingResultModel

class FillingResultFragment : BaseFillingFragment(R.layout.fragment_filling_complete) {
    private lateinit var titleTextView: TextView

    private lateinit var subtitleTextView: TextView

    private lateinit var emojiTextView: TextView

    private var btnContinue: Button? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        titleTextView = view.findViewById(R.id.txtTitle)
        subtitleTextView = view.findViewById(R.id.txtSubtitle)
        emojiTextView = view.findViewById(R.id.emojiView)
        btnContinue = view.findViewById(R.id.btnMeet)


        // A missing or non-Int argument falls back to 2, so a fragment made without newInstance
        // shows the type-2 content and tracks the close click.
        val resultType: Int = (arguments?.get("arg.result_type") as? Int) ?: 2



        trackingHelper.trackingService
            .trackEvent("pageview_completeProfileFinal")
            .enqueue(TrackingRequestCallback)

        btnContinue?.setOnClickListener {
            // Only type 2 sends the close event; type 1 and any other value send the continue
            // event.
            if (resultType == 2) {
                trackingHelper.trackingService
                    .trackEvent("click_completeProfileFinal_close")
                    .enqueue(TrackingRequestCallback)
            } else {
                trackingHelper.trackingService
                    .trackEvent("click_completeProfileFinal_continue")
                    .enqueue(TrackingRequestCallback)
            }
            viewModel.closeFilling()
        }

        if (resultType == 1) {
            emojiTextView.text = "\uD83D\uDE0E"
            titleTextView.text = getString(R.string.filling_good_title)
            subtitleTextView.text = getString(R.string.filling_good_subtitle)
            // The button label is applied only once the fragment is resumed. Type 2 keeps the
            // layout's own button text.
            lifecycleScope.launchWhenResumed {
                btnContinue?.text = getString(R.string.filling_btn_text)
            }
        } else if (resultType == 2) {
            emojiTextView.text = "\u270D\uFE0F"
            titleTextView.text = getString(R.string.filling_bad_title)
            // Two spaces separate the resource text from the appended emoji.
            subtitleTextView.text = "${getString(R.string.filling_bad_subtitle_text)}  \uD83D\uDE1C"
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(resultType: FillingResultModel.ResultType) = FillingResultFragment().apply {
            // Only the integer is put in the bundle, not the ResultType itself, matching the Int
            // cast in onViewCreated.
            arguments = bundleOf("arg.result_type" to resultType.type)
        }
    }
}
