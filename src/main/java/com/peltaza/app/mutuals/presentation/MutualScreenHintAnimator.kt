/*
 * Types a hint into an edit field one character at a time and wires the field's focus and text
 * listeners. Everything runs inside a post on the field, so setup happens on the UI thread's
 * queue. A self-rescheduling Runnable stored in a field drives the typing. The caller hears,
 * through the text watcher, whether the input is empty.
 */
package com.peltaza.app.mutuals.presentation

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.widget.FocusChangableEditText

class MutualScreenHintAnimator(private val context: Context) {

    /**
     * Kept as a field so the Runnable can repost itself by reference; each call overwrites it.
     */
    private lateinit var characterAdder: Runnable

    fun startAnimateInputHint(text: FocusChangableEditText, hintStringId: Int? = null, onTextChange: (Boolean) -> Unit) {
        text.post {
            val result = if (hintStringId != null) {
                context.getString(hintStringId)
            } else {
                context.getString(R.string.or_write_something)
            }
            var index = 0
            // The no-argument Handler binds to the current thread's looper, which is the UI thread
            // inside post.
            val mHandler = Handler()
            // Reveals the hint one character at a time, every 50 ms
            characterAdder = Runnable {
                try {
                    // index starts at 0, so the first tick sets an empty hint; a 2-letter hint
                    // takes 3 ticks (0, 1, 2 characters).
                    text.hint = result.subSequence(0, index++)
                    if (index <= result.length) {
                        mHandler.postDelayed(characterAdder, 50)
                    }
                } catch (e: Throwable) {
                    // A throw is logged and ends the chain, because the repost is skipped.
                    AnalyticsLogger.logException(e)
                }
            }
            mHandler.postDelayed(characterAdder, 50)
            // Replaces any focus listener already set on the field.
            text.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (!hasFocus) {
                        context.closeKeyBoard(v)
                    }
                }

            // Each call adds another watcher; earlier ones stay attached.
            text.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A null sequence counts as non-empty.
                    val isEmpty = s?.length == 0
                    onTextChange(isEmpty)
                }
            })
        }
    }
}
