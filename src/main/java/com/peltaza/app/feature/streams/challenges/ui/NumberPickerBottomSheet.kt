/*
 * Shows a full-screen bottom sheet with a NumberPicker labelled by range and reports the picked
 * 1-based position to the listener, once when the sheet is created and again on every change.
 */
package com.peltaza.app.feature.streams.challenges.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.peltaza.app.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.sdk27.coroutines.onValueChanged

class NumberPickerBottomSheet(context: Context, val initialValue: Int, val range: Array<String>, val listener: OnNumberPickerListener) :
    BottomSheetDialog (
        context,
        0
    ) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = View.inflate(context, R.layout.layout_number_picker_sheet, null)
        setContentView(contentView)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        findViewById<NumberPicker>(R.id.number_picker_view)?.apply {
            // Fails fast with IllegalArgumentException on an empty range, since maxValue would
            // then be 0, below minValue.
            require(range.isNotEmpty()) { "range must not be empty" }
            // Positions are 1-based: three labels give values 1 to 3, with value 1 showing
            // range[0].
            minValue = 1
            maxValue = range.size
            displayedValues = (range)
            value = initialValue

            // Sends the starting value so the listener holds a selection even if the user never
            // scrolls.
            listener.onNumberSet(value)

            onValueChanged(Dispatchers.Main) { numberPicker, lastValue, newValue ->
                listener.onNumberSet(newValue)
            }
        }
    }

    interface OnNumberPickerListener {
        fun onNumberSet(newValue: Int)
    }
}
