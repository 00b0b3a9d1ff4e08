/*
 * Shows a slider for the currently selected single beautifier and previews each change live
 * through the shared BeautifiersViewModel. Setup reads viewModel.selectedBeautifier to fill the
 * title and the starting slider value. Each slider move stores lastValue, rebuilds updatedSettings
 * from the committed currentSettings and posts them for preview. Done commits updatedSettings into
 * currentSettings before closing, while Cancel only closes. Closing goes through the parent's
 * CancelBeautifyListener, which resets the preview to currentSettings.
 */
package com.peltaza.app.feature.streams.beautifiers

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.slider.Slider
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BeautifierSliderFragment : Fragment(R.layout.fragment_beautifier_slider) {

    private val viewModel by sharedViewModel<BeautifiersViewModel>()

    private lateinit var title: TextView
    private lateinit var slider: Slider
    private lateinit var doneButton: Button
    private lateinit var cancelButton: Button

    /**
     * Does nothing if the parent fragment does not implement CancelBeautifyListener.
     */
    fun closeFragment() {
        (parentFragment as? CancelBeautifyListener)?.onBackAction()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        title = view.findViewById(R.id.title)
        slider = view.findViewById(R.id.slider_beautifier)
        doneButton = view.findViewById(R.id.button_done)
        cancelButton = view.findViewById(R.id.button_cancel)

        val currentBeautifier = viewModel.selectedBeautifier

        if (currentBeautifier is BeautifierItem.Single) {
            title.setText(currentBeautifier.textRes)
            // This runs before the change listener is attached, so setting the initial value posts
            // no preview.
            slider.value = currentBeautifier.value.toFloat()
        }

        slider.addOnChangeListener { _, value, _ ->
            val intValue = value.toInt()
            viewModel.lastValue = intValue

            val beautifier = viewModel.selectedBeautifier
            if (beautifier is BeautifierItem.Single)
                // The new settings start from currentSettings rather than the last preview, so
                // each move replaces the earlier one instead of adding to it. For a non-Single
                // selection, the existing updatedSettings are posted unchanged.
                viewModel.updatedSettings = beautifier.getUpdatedSettings(viewModel.currentSettings, intValue)

            viewModel.beautifierSettingsLiveData.postValue(viewModel.updatedSettings)
        }

        // For example, a value of 35.0 is shown as "35%".
        slider.setLabelFormatter { "${it.toInt()}%" }

        doneButton.onSingleClick {
            val beautifier = viewModel.selectedBeautifier
            if (beautifier is BeautifierItem.Single) {
                viewModel.trackingHelper.trackService.trackEvent(
                    "click_stream_agora_beautifiers_enhance_done",
                    mapOf<String, Any>(
                        "beautifier" to beautifier.trackEvent,
                        "value" to viewModel.lastValue
                    ).toJson()
                ).enqueue(TrackingRequestCallback)
            }

            // This commit must come before closeFragment(), because the parent's onBackAction
            // copies currentSettings back into updatedSettings and would otherwise discard the
            // change.
            viewModel.currentSettings = viewModel.updatedSettings
            viewModel.updateBeautfierItemsList()

            closeFragment()
        }

        cancelButton.onSingleClick {
            closeFragment()
        }

        // systemGestureInsets needs API 29. Only the left and right padding come from the gesture
        // insets, so horizontal drags on the slider stay clear of edge gestures, while the top and
        // bottom padding are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setOnApplyWindowInsetsListener { v, windowInsets ->
                val insets = windowInsets.systemGestureInsets
                v.setPadding(insets.left, v.paddingTop, insets.right, v.paddingBottom)
                windowInsets
            }
        }
    }
}
