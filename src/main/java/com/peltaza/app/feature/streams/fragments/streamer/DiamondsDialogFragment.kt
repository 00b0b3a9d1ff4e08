/*
 * Bottom sheet explaining diamonds with a shared single-action layout: once the view exists it
 * fills in title, description and button text, and the button only closes the sheet.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetDialog

class DiamondsDialogFragment : BaseBottomSheetDialog() {

    override val darkModeSupport = true

    override fun createContentView(): View {
        // Inflated with no parent and not attached here.
        return layoutInflater.inflate(R.layout.fragment_single_action_dialog, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.top_gifters_diamonds_title)
        view.findViewById<TextView>(R.id.tvDesc).text =
            getString(R.string.top_gifters_diamonds_text)
        // If the layout lacks the action view, the label and click handler are skipped.
        view.findViewById<Button>(R.id.action)?.apply {
            text = getString(R.string.common_got_it)
            onSingleClick {
                dismissAllowingStateLoss()
            }
        }
    }
}
