/*
 * A custom row for entering one live challenge: a task text, a gift chosen by tapping its icon,
 * and a target count chosen from a bottom-sheet number picker. Callers set the picker range, hints
 * and callbacks through the setters, and the row reports edits and gift taps with its own view id
 * so a parent can tell rows apart. Each new gift and each picked count triggers the update
 * callback. orNullLiveChallenge builds a result from the current state only when validate passes.
 */
package com.peltaza.app.feature.streams.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.feature.streams.challenges.data.LiveChallengeResult
import com.peltaza.app.feature.streams.challenges.ui.NumberPickerBottomSheet
import com.peltaza.app.feature.streams.challenges.ui.NumberPickerBottomSheet.OnNumberPickerListener
import com.peltaza.app.gifts.entity.StreamGift
import com.peltaza.app.ui.anko.onSingleClick

class LiveChallengeRow(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0, 0), OnNumberPickerListener {
    private val input: EditText
    private val numberPicker: TextView
    internal val iconGift: ImageView

    /**
     * Setting null leaves the old icon in place and skips the update callback.
     */
    var gift: StreamGift? = null
        set(value) {
            field = value
            if (value != null) {
                Glide.with(this)
                    .load(value.icon)
                    .into(iconGift)
                onUpdate()
            }
        }
    var isActive: Boolean = false
    private var onTextChanged: ((Int, String) -> Unit)? = null
    private var onGiftClick: ((Int) -> Unit)? = null
    private var onUpdate: () -> Unit = {}
    /**
     * Zero means no count has been picked yet, so the picker starts from the counter hint.
     */
    var numberForTaskComplete: Int = 0
    private val pickerRange = mutableListOf<Int>()

    val textOfTask get() = input.text.toString()

    /**
     * Returns null when validate fails, and also returns early with null if the gift id is
     * missing.
     */
    val orNullLiveChallenge: LiveChallengeResult? get() {
        return if(validate()) LiveChallengeResult(
            giftId = gift?.id?.toLong()?:return null,
            title = textOfTask,
            count = numberForTaskComplete.toLong()
        ) else null
    }

    init {
        inflate(context, R.layout.view_live_challange_row, this)
        input = findViewById(R.id.challenge_task_text)
        numberPicker = findViewById(R.id.challenge_number_picker)
        iconGift = findViewById(R.id.challenge_gift)

        iconGift.onSingleClick { onGiftClick?.invoke(id)  }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                onTextChanged?.invoke(id, text.toString())
            }
            override fun afterTextChanged(editable: Editable?) = Unit
        })

        numberPicker.onSingleClick {
            val numberPickerData = pickerRange.map { it.toString() }.toTypedArray()
            // если число ещё не выбрано, берём значение из подсказки счетчика
            val initNumber = if (numberForTaskComplete == 0) numberPicker.hint.toString().toInt()
                             else numberForTaskComplete

            // The picker works with 1-based positions. For the range [1, 5, 10] and a start value
            // of 5, indexOf gives 1 and the sheet opens at position 2. A value that is not in the
            // range gives -1 + 1 = 0.
            NumberPickerBottomSheet(
                context = context,
                initialValue = pickerRange.indexOf(initNumber) + 1,
                range = numberPickerData,
                listener = this@LiveChallengeRow
            ).show()
        }
    }

    /**
     * Called back by the bottom sheet with the chosen position (1-based) in the picker range.
     */
    override fun onNumberSet(number: Int) {
        // Maps the 1-based position back to a value, so position 2 in [1, 5, 10] stores 5.
        numberForTaskComplete = pickerRange[number - 1]
        numberPicker.text = numberForTaskComplete.toString()
        onUpdate()
    }

    fun setOnGiftClick(action: (Int) -> Unit) { onGiftClick = action }

    fun setOnTextChanged(action: (Int, String) -> Unit) { onTextChanged = action }

    fun setOnUpdate(action: () -> Unit) { onUpdate = action }

    fun setTextHint(text: String) { input.hint = text }

    fun setCounterHint(hint: Int) { numberPicker.hint = hint.toString() }

    /**
     * Must be called with a non-empty list before the picker opens, because both the sheet data
     * and onNumberSet index into it.
     */
    fun setPickerRange(range: List<Int>) {
        if (range.isEmpty()) throw IllegalArgumentException("range must not be empty")
        pickerRange.clear()
        pickerRange.addAll(range)
    }

    /**
     * True only for non-blank text of at most 25 characters, a chosen gift, a count of at least 1,
     * and an active row.
     */
    fun validate() =
        !input.text.isBlank() && input.text.isNotEmpty() && input.text.length <= 25 && gift != null && numberForTaskComplete >= 1 && isActive
}
