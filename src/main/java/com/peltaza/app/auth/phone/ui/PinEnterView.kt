/*
 * Builds a row of count input boxes for a PIN and moves focus between them as the user types or
 * deletes. Each box's TextWatcher passes any overflow characters to moveToNext, which walks along
 * the row until it finds an empty box or runs past the end. Delete on an empty box steps focus
 * back one box, and on the first box it resets the whole row through moveToIdle. The listener
 * fields are read at each event, so callers can set them after construction, and value joins all
 * boxes' text in child order.
 */
package com.peltaza.app.auth.phone.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.peltaza.app.ui.widget.FocusChangableEditText
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import timber.log.Timber

@SuppressLint("ViewConstructor")
class PinEnterView constructor(count: Int = 6, context: Context) : _LinearLayout(context) {

    /**
     * Called by startEditing with the first box, so the caller decides how to show the keyboard
     * for it.
     */
    var openKeyboardListener: ((View) -> Unit)? = null
    var closeKeyboardListener: ((View) -> Unit)? = null
    /**
     * Called each time any box reaches exactly maxLength characters, so it fires once per
     * completed box and not only on the first one.
     */
    var onTextStartEntering: (() -> Unit)? = null

    init {
        (0 until count).forEach {
            val view = MaskedEditText(context).apply {
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        Timber.e("afterTextChanged")
                    }

                    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                        Timber.e("beforeTextChanged")
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // tag mirrors the box's current text after every change, including clears.
                        tag = s.toString()
                        when {
                            s.length == maxLength -> {
                                onTextStartEntering?.invoke()
                                moveToNext(this@apply, "")
                            }
                            // Keeps only the first character here and pushes the rest on. For
                            // example, "123" keeps "1" and passes "23" to the next box. setText
                            // re-enters this watcher with a one-character string, so the full-box
                            // branch also runs.
                            s.length > maxLength -> {
                                val firstChar = s.subSequence(0, 1).toString()
                                val nextChars = s.subSequence(1, s.length).toString()
                                setText(firstChar)
                                moveToNext(this@apply, nextChars)
                            }
                        }
                    }
                })
                mKeyDetector = object : FocusChangableEditText.KeyDetector {
                    override fun onKeyDetected(keyCode: Int) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_BACK -> {
                                closeKeyboardListener?.invoke(this@apply)
                            }
                            KeyEvent.KEYCODE_DEL -> {
                                // Delete on an empty box moves to the previous box with the cursor
                                // at its end. On a non-empty box it clears all of that box's text
                                // at once.
                                if (text.isNullOrEmpty()) {
                                    // Nothing happens when no box in the row has focus.
                                    this@PinEnterView.focusedChild?.let { focused ->
                                        val previousIndex = this@PinEnterView.indexOfChild(focused) - 1
                                        if (previousIndex >= 0) {
                                            (this@PinEnterView.getChildAt(previousIndex) as MaskedEditText).apply {
                                                setSelection(length())
                                                requestFocus()
                                            }
                                        } else {
                                            // Deleting in the empty first box resets every box.
                                            moveToIdle()
                                        }
                                    }
                                } else {
                                    text?.clear()
                                }
                            }
                        }
                    }
                }
            }
            addView(view.apply {
                // Each box is 48dp and has weight 1, so the boxes share the width. The first box
                // gets only a right margin and the last only a left one. With count 1, index 0
                // matches the first branch, so that single box gets a right margin only.
                layoutParams = LinearLayout.LayoutParams(dip(48), dip(48)).apply {
                    when (it) {
                        0 -> {
                            rightMargin = dip(8)
                        }
                        count - 1 -> {
                            leftMargin = dip(8)
                        }
                        else -> {
                            rightMargin = dip(8)
                            leftMargin = dip(8)
                        }
                    }
                    weight = 1f
                }
            })
        }
    }

    /**
     * Skips children that are not MaskedEditText. Empty boxes add nothing, so the result can be
     * shorter than count.
     */
    val value: String
        get() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<MaskedEditText>().fold(StringBuilder()) { acc, maskedEditText ->
            acc.append(maskedEditText.text)
        }.toString()

    fun startEditing() {
        getChildAt(0).requestFocus()
        openKeyboardListener?.invoke(getChildAt(0))
    }

    /**
     * Hands focus and the leftover text s from view to the next box. An empty s only moves focus.
     * An empty next box receives s, and its own watcher then splits s again. A filled next box is
     * skipped by recursing from it.
     */
    fun moveToNext(view: View, s: String) {
        val indexOf = indexOfChild(view)
        val nextIndex = indexOf + 1

        when (nextIndex) {
            in 0 until childCount -> {
                (getChildAt(nextIndex) as MaskedEditText).let {
                    when {
                        s.isEmpty() -> {
                            it.apply {
                                requestFocus()
                                setSelection(length())
                            }
                        }
                        it.text.isNullOrEmpty() -> {
                            it.apply {
                                requestFocus()
                                setText(s)
                                setSelection(length())
                            }
                        }
                        else -> {
                            it.requestFocus()
                            moveToNext(it, s)
                        }
                    }
                }
            }
            else -> {
                // если мы на последней, то нажимаем back
                getChildAt(childCount - 1).apply {
                    // Any leftover characters in s are dropped on this path.
                    onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                }
            }
        }
    }

    fun moveToIdle() {
        (0 until childCount).forEach { index ->
            getChildAt(index).apply {
                when (this) {
                    is MaskedEditText -> {

                        // Clears the success and error states before the text, so every box is
                        // redrawn in its plain state.
                        isSuccess = false
                        isError = false

                        // Clearing fires the TextWatcher with empty text. That updates tag but
                        // matches neither length branch.
                        text?.clear()
                        postInvalidate()
                    }
                }
            }
        }
        getChildAt(0).requestFocus()
    }
}
