/*
 * Shows one free-text filling question and mirrors every edit into the shared view model. The
 * StringFillingModel arrives as the "arg.item" argument. Its key goes into the inherited key
 * field, and its emoji, title, placeholder and length fill the views. A stored answer prefills the
 * input, then a TextWatcher saves each non-empty text as a one-element list or removes the key
 * once the field is cleared.
 */
package com.peltaza.app.filling.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.StringFillingModel
import com.google.android.material.textfield.TextInputLayout
import timber.log.Timber

class FillingStringFragment : BaseFillingFragment(R.layout.fragment_filling_string) {

    private lateinit var emoji: TextView
    private lateinit var textTitle: TextView
    private lateinit var inputText: TextInputLayout
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        emoji = view.findViewById(R.id.filling_string_emoji)
        textTitle = view.findViewById(R.id.filling_string_title)
        inputText = view.findViewById(R.id.fillig_string_input)

        val data = arguments?.get("arg.item")
        val stringModel = data as? StringFillingModel
        // The watcher reads this key on every edit, so a missing model leaves it null and saves go
        // under an empty key instead.
        key = stringModel?.key

        lifecycleScope.launchWhenResumed {
            trackPageView()
        }
        emoji.text = stringModel?.emoji
        textTitle.text = stringModel?.text

        val hasValue = stringModel?.selectedValue != null && stringModel.selectedValue!!.isNotEmpty()

        // Prefilling before the listener is attached below means the unchanged stored value is not
        // saved again.
        if (hasValue) {
            inputText.editText?.setText(stringModel?.selectedValue)
        }
        inputText.editText?.hint = stringModel?.placeholder

        // Without a model length the counter limit is 250 characters.
        inputText.counterMaxLength = stringModel?.length ?: 250

        inputText.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val text = sequence.toString()
                val keyValue = key ?: ""
                // Both checks together reduce to text.isEmpty(), so text such as three spaces
                // counts as a value and is saved rather than removed.
                val isEmpty = text.isBlank() && text.isEmpty()


                if (!isEmpty) {
                    val list = listOf(text)
                    viewModel.prepareDataToSave(keyValue, list)
                } else {
                    viewModel.removeKeyFromData(keyValue)
                    Timber.i("save value for ${this@FillingStringFragment.key} is empty or key is null")
                }
            }


            override fun afterTextChanged(editable: Editable?) {}

        })


    }
}
