/*
 * A bottom sheet explaining that the viewer can choose a gift for the top gifters, with one action
 * button. On view creation it logs a pageview event tagged with the stream id. It sets the title
 * and the button label, and builds a description whose wording depends on the streamer's gender. A
 * tap logs a click event with the same stream id and then runs the action callback that the caller
 * supplied.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.feature.streams.LiveStreamViewModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog
import com.peltaza.app.ui.locale.IcuArguments
import com.peltaza.app.ui.locale.IcuStringFormats
import com.peltaza.app.ui.locale.LocaleHelper
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class TopGifterSendDialog : BaseBottomSheetDialog() {

    override val darkModeSupport: Boolean
        get() = true

    val viewModel: LiveStreamViewModel by sharedViewModel()

    /**
     * The caller sets this before the button is tapped; if it stays null, a tap only logs the
     * click event.
     */
    var action: ((View) -> Unit)? = null

    override fun createContentView(): View {
        // The view is inflated with no parent, so its root takes no layout params from a
        // container.
        return layoutInflater.inflate(R.layout.fragment_single_action_dialog, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel) {
            trackingHelper.trackEventWithDataAndCtx(
                "pageview_LiveStreamViewerLeaderboardInfo",
                mapOf(
                    "stream_id" to streamId
                )
            )
        }

        viewModel.getStreamerAsSimple()
        // The gender string fills the "gender" argument of the ICU pattern; with no streamer,
        // Gender.NONE's string is used instead.
        val text: String = LocaleHelper(requireContext()).formatIcuString(
            R.string.top_gifters_choose_gift_text_icu,
            IcuStringFormats(),
            IcuArguments(
                "gender", (viewModel.getStreamerAsSimple()?.gender ?: Gender.NONE).string()
            )
        )
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.top_gifters_choose_gift_title)
        view.findViewById<TextView>(R.id.tvDesc).text = text

        view.findViewById<Button>(R.id.action).apply {
            this.text = getString(R.string.top_gifters_choose_gift_btn)
            onSingleClick {
                this@TopGifterSendDialog.viewModel.apply {
                    // The event is logged before the action runs, so it is sent even if the action
                    // closes or replaces this dialog.
                    trackingHelper.trackEventWithDataAndCtx(
                        "click_LiveStreamViewerLeaderboardInfoChoose",
                        mapOf(
                            "stream_id" to streamId
                        )
                    )
                }
                // it is the tapped button, which is passed on to the callback.
                action?.invoke(it)
            }
        }
    }
}
