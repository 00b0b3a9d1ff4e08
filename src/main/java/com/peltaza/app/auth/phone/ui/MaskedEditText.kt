package com.peltaza.app.auth.phone.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.ui.widget.FocusChangableEditText
import org.jetbrains.anko.dip

/**
 * One digit cell of PinEnterView: a number field with a line under it that turns red for a wrong
 * code (isError) and green for an accepted one (isSuccess). Back, also when PinEnterView presses it
 * for the last cell, and Backspace go to the key detector like a key from the keyboard.
 */
class MaskedEditText(context: Context) : FocusChangableEditText(context) {

    /** Digits a cell holds; more typed or pasted text is passed on to the next cell. */
    val maxLength = 1

    var isError = false
    var isSuccess = false

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = dip(2).toFloat() }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        gravity = Gravity.CENTER
        textSize = 24f
        background = null
        isCursorVisible = false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_DEL) {
            mKeyDetector?.onKeyDetected(keyCode)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.color = ContextCompat.getColor(
            context,
            when {
                isError -> R.color.error
                isSuccess -> R.color.success
                hasFocus() -> R.color.colorAccent
                else -> R.color.grey_4
            }
        )
        val y = height - linePaint.strokeWidth
        canvas.drawLine(0f, y, width.toFloat(), y, linePaint)
    }
}
