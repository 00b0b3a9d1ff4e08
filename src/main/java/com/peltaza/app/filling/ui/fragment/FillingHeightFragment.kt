/*
 * Collects a height answer in either centimetres or feet and inches, and passes it to the shared
 * filling view model. On view creation it reads a FillingHeightModel from the arguments and
 * restores any stored value: a plain centimetre string for metric 1, otherwise "feet,inches". It
 * then shows either the centimetre field or the feet/inch pair. Changing the radio group clears
 * the saved height, saves what the newly shown fields hold, and records the unit under metricKey.
 * Each field's text watcher checks its input with isValidHeight and then saves or removes the
 * height key, while focus listeners hide the hint during editing.
 */
package com.peltaza.app.filling.ui.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.TransitionManager
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.FillingHeightModel
import com.peltaza.app.ui.anko.hideError
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.showEmoji
import com.peltaza.app.ui.visible
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

class FillingHeightFragment : BaseFillingFragment(R.layout.fragment_filling_height) {

    /**
     * Read lazily from the same argument that onViewCreated parses. With no model it is the empty
     * string, and the radio listener still saves the unit under that empty key.
     */
    val metricKey by lazy {
        (arguments?.get("arg.model") as? FillingHeightModel)?.metricKey ?: ""
    }
    /**
     * The unit code sent to the view model: 1 for centimetres, 2 for feet and inches. Only the
     * radio listener changes it, and any unknown button id falls back to 1.
     */
    var metrics: Int = 1

    lateinit var emojiTextView: TextView
    lateinit var titleTextView: TextView

    lateinit var inputCm: TextInputLayout
    lateinit var inputFeets: TextInputLayout
    lateinit var inputInch: TextInputLayout

    lateinit var radioGroup: RadioGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emojiTextView = view.findViewById(R.id.filling_height_emoji)
        titleTextView = view.findViewById(R.id.filling_height_title)
        inputCm = view.findViewById(R.id.filling_height_in_cm)
        inputFeets = view.findViewById(R.id.filling_height_in_feets)
        inputInch = view.findViewById(R.id.filling_height_in_inch)
        radioGroup = view.findViewById(R.id.filling_height_metrics)

        val model = (arguments?.get("arg.model") as? FillingHeightModel)
        // `key` is inherited state that every save and removal below depends on. When it is null,
        // the watchers only call removeKeyFromData with an empty string.
        key = model?.key

        emojiTextView.showEmoji(model?.emoji)
        titleTextView.text = model?.text

        val value = model?.value
        // The stored text is set before the text watchers are attached further down, so restoring
        // it triggers no validation and no save. Hints are set only when there is nothing to
        // restore.
        if (model != null && value != null) {
            when (model.metric) {
                1 -> {
                    inputCm.editText?.setText(value)
                }
                else -> {
                    // substringBefore returns the whole string when there is no comma, and
                    // substringAfter falls back to "". So "5,11" gives feet "5" and inches "11",
                    // while "6" gives "6" and "".
                    val feets = value.substringBefore(",")
                    val inches = value.substringAfter(",", "")
                    inputFeets.editText?.setText(feets)
                    inputInch.editText?.setText(inches)
                }
            }
        } else {
            inputCm.hint = getString(R.string.filling_height_hint_cm)
            inputFeets.hint = getString(R.string.filling_height_hint_ft)
            inputInch.hint = getString(R.string.filling_height_hint_in)
        }

        // A missing model, or a metric other than 1 or 2, leaves the radio selection and field
        // visibility as the layout defines them. These check calls run before the listener below
        // is set, so they save nothing.
        when (model?.metric) {
            1 -> {
                radioGroup.check(R.id.filling_height_cm)
                inputInch.gone()
                inputFeets.gone()
                inputCm.visible()
            }
            2 -> {
                radioGroup.check(R.id.filling_height_ft)
                inputInch.visible()
                inputFeets.visible()
                inputCm.gone()
            }
        }

        // The old height is removed first, so a value entered in the other unit is not left saved
        // when the visible fields are empty.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            key?.let { key -> viewModel.removeKeyFromData(key) }
            when {
                checkedId == R.id.filling_height_cm -> {
                    inputInch.gone()
                    inputFeets.gone()
                    inputCm.visible()

                    // The centimetre text is saved here as it is, without the isValidHeight check
                    // that the watcher applies.
                    val value = inputCm.editText?.text?.toString() ?: ""

                    if (value.isNotEmpty()) {
                        key?.let { key -> viewModel.prepareDataToSave(key, listOf(value)) }
                    } else {
                        inputCm.hint = getString(R.string.filling_height_hint_cm)
                    }

                    metrics = 1
                }
                checkedId == R.id.filling_height_ft -> {
                    inputInch.visible()
                    inputFeets.visible()
                    inputCm.gone()

                    val feets = inputFeets.editText?.text?.toString() ?: ""
                    val inch = inputInch.editText?.text?.toString() ?: ""

                    when {
                        // With the feet field empty, nothing is saved (inches alone are no height)
                        // and only the hints of empty fields are restored.
                        feets.isEmpty() -> {
                            inputFeets.hint = getString(R.string.filling_height_hint_ft)
                            if (inch.isEmpty()) {
                                inputInch.hint = getString(R.string.filling_height_hint_in)
                            }
                        }
                        else -> {
                            // adjustToMetrics leaves out the comma when inches are empty: feet "5"
                            // and inches "" save "5".
                            key?.let { key ->
                                viewModel.prepareDataToSave(key, listOf(adjustToMetrics(feets, inch)))
                            }
                        }
                    }

                    metrics = 2
                }
                else -> metrics = 1
            }
            // The unit is saved after every radio change, including the fallback case.
            viewModel.prepareDataToSave(metricKey, listOf(metrics.toString()))
        }

        // Saves the initial unit from the model, so it is stored even if the user never touches
        // the radio group.
        model?.let {
            viewModel.prepareDataToSave(it.metricKey, listOf(it.metric.toString()))
        }

        // The page view is tracked once the fragment reaches the resumed state, not during view
        // creation.
        lifecycleScope.launchWhenResumed {
            trackPageView()
        }

        inputCm.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()
                val key = key
                if (key != null && !value.isNullOrEmpty()) {
                    // Up to three characters matching the pattern, excluding "0". For example
                    // "175" passes, "1750" fails on length, and "17a" fails the pattern.
                    if (isValidHeight(value, 3) && value != "0") {
                        TransitionManager.beginDelayedTransition(inputCm)
                        inputCm.hideError()

                        viewModel.prepareDataToSave(key, listOf(value))

                        // A three-character entry fills the field, so the keyboard is dismissed.
                        if (value.length >= 3) {
                            closeKeyBoard(inputCm)
                        }
                    } else {
                        TransitionManager.beginDelayedTransition(inputCm)
                        inputCm.error = getString(R.string.filling_height_error)

                        viewModel.removeKeyFromData(key)
                    }
                } else {
                    // Empty text removes the saved height, so clearing the field leaves no answer
                    // behind.
                    viewModel.removeKeyFromData(key ?: "")
                }
            }
        })

        inputFeets.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()
                val key = key
                if (key != null && !value.isNullOrEmpty()) {
                    // Feet allow one character, which cannot be "0". For example "5" passes and
                    // "12" fails on length.
                    if (isValidHeight(value, 1) && value != "0") {
                        TransitionManager.beginDelayedTransition(inputFeets)
                        inputFeets.hideError()

                        // The value is built from both fields, so earlier inches are kept: feet
                        // "5" with inches "11" saves "5,11".
                        viewModel.prepareDataToSave(
                            key,
                            listOf(adjustToMetrics(
                                inputFeets.editText?.text?.toString() ?: "",
                                inputInch.editText?.text?.toString() ?: ""
                            ))
                        )

                        // After a valid one-digit feet entry, input moves straight on to inches.
                        inputInch.requestFocus()
                    } else {
                        TransitionManager.beginDelayedTransition(inputFeets)
                        inputFeets.error = getString(R.string.filling_height_error)

                        viewModel.removeKeyFromData(key)
                    }
                } else {
                    viewModel.removeKeyFromData(key ?: "")
                }
            }
        })

        inputInch.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val value = s?.toString()
                val key = key
                if (key != null && !value.isNullOrEmpty()) {
                    // Inches allow up to two characters, and unlike the other fields "0" is
                    // accepted.
                    if (isValidHeight(value, 2)) {
                        TransitionManager.beginDelayedTransition(inputInch)
                        inputInch.hideError()

                        val height = adjustToMetrics(
                            inputFeets.editText?.text?.toString() ?: "",
                            inputInch.editText?.text?.toString() ?: ""
                        )
                        // adjustToMetrics returns the feet text when inches cannot be joined, so
                        // with an empty feet field the height is empty and the key is removed.
                        if (height.isNotEmpty()) {
                            viewModel.prepareDataToSave(key, listOf(height))
                        } else {
                            viewModel.removeKeyFromData(key)
                        }

                        if (value.length >= 2) {
                            closeKeyBoard(inputInch)
                        }
                    } else {
                        viewModel.removeKeyFromData(key)

                        TransitionManager.beginDelayedTransition(inputInch)
                        inputInch.error = getString(R.string.filling_height_error)
                    }
                } else {
                    viewModel.removeKeyFromData(key ?: "")
                }
            }
        })

        // While the field is focused, the hint becomes a blank space in a transparent colour. On
        // losing focus, the colour returns and the real hint comes back only if the field is still
        // empty.
        inputCm.editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                inputCm.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.trasparent)))
                inputCm.hint = " "
            } else {
                inputCm.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.secondary_text)))
                if (inputCm.editText?.text?.isEmpty() == true) {
                    inputCm.hint = getString(R.string.filling_height_hint_cm)
                }
            }
        }

        inputFeets.editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                inputFeets.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.trasparent)))
                inputFeets.hint = " "
            } else {
                inputFeets.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.secondary_text)))
                if (inputFeets.editText?.text?.isEmpty() == true) {
                    inputFeets.hint = getString(R.string.filling_height_hint_ft)
                }
            }
        }

        inputInch.editText?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                inputInch.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.trasparent)))
                inputInch.hint = " "
            } else {
                inputInch.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(v.context, R.color.secondary_text)))
                if (inputInch.editText?.text?.isEmpty() == true) {
                    inputInch.hint = getString(R.string.filling_height_hint_in)
                }
            }
        }
    }

    /**
     * Joins with a comma only when inches are non-empty and feet are not blank; otherwise it
     * returns the feet text unchanged. So ("5","11") gives "5,11", ("5","") gives "5", and
     * ("","11") gives "".
     */
    fun adjustToMetrics(feets: String, inch: String): String =
        when {
            inch.length > 0 && feets.isNotBlank() -> "$feets,$inch"
            else -> feets
        }

    /**
     * Requires a match of the pattern (optional sign, digits, optional dot fraction, optional
     * comma part) and a length no greater than `length`. For example "5.5" passes with length 3
     * but fails with length 1.
     */
    fun isValidHeight(height: String, length: Int): Boolean {
        val pattern = Pattern.compile("^[+-]?\\d+(\\.\\d+)?(,\\d+)?$")
        return pattern.matcher(height).find() && height.length <= length
    }
}
