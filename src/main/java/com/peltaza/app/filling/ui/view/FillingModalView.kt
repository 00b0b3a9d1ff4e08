/*
 * Compound view pairing a label with a text button whose click runs the replaceable modalAction
 * callback. The button's colour marks its state: setModal shows prompt text in
 * R.color.black_ripple, and setValue shows a chosen ValueModel's name in R.color.black.
 */
package com.peltaza.app.filling.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.filling.data.model.ValueModel
import timber.log.Timber

class FillingModalView(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attr, defStyleAttr){


    private val labelTextView: TextView
    private val modalBtn: TextView

    /**
     * The default only logs, and callers assign their own handler, which the click listener picks
     * up at tap time.
     */
    var modalAction: (View) -> Unit = {
        Timber.i("On Modal Action CLicked")
    }

    init {
        inflate(context, R.layout.view_filling_modal, this)

        labelTextView = findViewById(R.id.filling_modal_lable)
        modalBtn = findViewById(R.id.filling_modal_btn)


        // Invoke the current action at click time, so later assignments take effect
        modalBtn.setOnClickListener { modalAction(it) }
    }


    fun setLabel(text: String) {
        labelTextView.text = text
    }

    fun setModal(text: String) {
        modalBtn.setTextColor(ContextCompat.getColor(context, R.color.black_ripple))
        modalBtn.text = text
    }

    /**
     * The colour and text are set together, so the button always shows a value's name in the value
     * colour.
     */
    fun setValue(value: ValueModel) {
        modalBtn.setTextColor(ContextCompat.getColor(context, R.color.black))
        modalBtn.text = value.name
    }

}
