/*
 * Builds a phone-entry form in code: a title, then a row with a bordered country-code label that
 * shows a down arrow, a spacer, and a column holding the number field above a red error line. All
 * child views are created in init, which fills the lateinit view fields, so they can be read only
 * after construction. Callers show errors through showErrorInput. A back key press in the number
 * field is passed to clearFocusListener.
 */
package com.peltaza.app.auth.phone.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.peltaza.app.R
import com.peltaza.app.auth.phone.data.CountrySearchItem
import com.peltaza.app.presentation.ui.utils.anko.HORIZONTAL_LAYOUT_FACTORY
import com.peltaza.app.ui.anko.color
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createSelector
import com.peltaza.app.ui.anko.createStateDrawable
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class PhoneInputsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * The number field; its key detector reports the back key to clearFocusListener.
     */
    lateinit var phoneCodeInput: FocusChangableEditText
        private set
    var phoneTitleView: TextView? = null
        private set
    /**
     * Starts invisible and becomes visible only through showErrorInput.
     */
    lateinit var phoneCodeErrorInput: TextView
    /**
     * Called with the number field when it reports KEYCODE_BACK; while null, that key does nothing
     * here.
     */
    var clearFocusListener: ((View) -> Unit)? = null
    lateinit var phoneCodeView: TextView
        private set
    /**
     * Never assigned in this class, so reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: CountrySearchItem.CountryItem

    /**
     * Always makes the line visible, even for null, which shows an empty line; nothing in this
     * class hides it again.
     */
    fun showErrorInput(error: String?) {
        phoneCodeErrorInput.text = error
        phoneCodeErrorInput.visible()
    }

    init {
        orientation = VERTICAL
        // At density 2, paddingS is 16px and smallPadding is 32px.
        val paddingS = dip(8)
        val smallPadding = dip(16)

        textView {
            textAppearance = R.style.TextDisplay1
            text = string(R.string.reg_phone_title)
            verticalPadding = smallPadding
        }.also {
            phoneTitleView = it
        }

        ankoView(HORIZONTAL_LAYOUT_FACTORY, 0) {
            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.TextDisplay5Black
                val arrowRes = ContextCompat.getDrawable(context, R.drawable.ic_bottom_arrow_blue)
                // setCompoundDrawables draws a drawable with the bounds it already has, so they
                // are set here: paddingS wide and half as tall, for example 16x8px at density 2.
                arrowRes?.bounds = Rect(0, 0, paddingS, paddingS / 2)
                arrowRes?.setTint(Color.BLACK)
                verticalPadding = paddingS
                horizontalPadding = smallPadding
                gravity = Gravity.CENTER
                setCompoundDrawables(
                    null,
                    null,
                    arrowRes, null
                )
                compoundDrawablePadding = paddingS
                // Normally a grey 1dp outline, and accent-coloured while pressed; both use a
                // corner radius of paddingS.
                background = createSelector {
                    stateDefault = createStateDrawable {
                        stateStrokeColor = color("#ededed")
                        stateCornerRadius = paddingS.toFloat()
                        stateStrokeWidth = dip(1)
                    }
                    statePressed = createStateDrawable {
                        stateStrokeColor = ContextCompat.getColor(context, R.color.colorAccent)
                        stateCornerRadius = paddingS.toFloat()
                        stateStrokeWidth = dip(1)
                    }
                }
            }.lparams(wrapContent, dip(48)).also {
                phoneCodeView = it
            }
            // Puts an 8dp gap between the code label and the number column.
            space().lparams {
                width = paddingS
            }
            verticalLayout {
                ankoView({ FocusChangableEditText(it) }, 0) {
                    // Kept in a named value because inside the KeyDetector object below, this
                    // refers to the detector, not the field.
                    val editText = this
                    textAppearance = R.style.TextBody1
                    textColor = colorRes(R.color.black)
                    inputType = InputType.TYPE_CLASS_PHONE
                    // The back key hands the field to the clear-focus listener
                    mKeyDetector = object : FocusChangableEditText.KeyDetector {
                        override fun onKeyDetected(keyCode: Int) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                clearFocusListener?.invoke(editText)
                            }
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    // Overrides the wrapContent width passed above, so the field fills the column.
                    width = matchParent
                    gravity = Gravity.CENTER_VERTICAL
                }.also {
                    phoneCodeInput = it
                }
                textView {
                    textSize = 12f
                    textColor = Color.RED
                    // Uses invisible rather than gone, so the error line keeps its space and the
                    // row does not shift when an error appears.
                    invisible()
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(8)
                }.also {
                    phoneCodeErrorInput = it
                }
            }.lparams {
                // Widens the column to fill the row after the fixed label and spacer.
                width = matchParent
            }
        }

    }

}
