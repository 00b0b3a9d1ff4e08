/*
 * Builds the email sign-in form as a vertical stack: a label and single-line email field, a 26dp
 * gap, a label and password field with a visibility toggle, a 16dp gap, then a full-width
 * forgot-password button. Both fields are FocusChangableEditText instances whose key detector
 * reports the back key to clearFocusListener and passes the field itself. The init block assigns
 * emailInput, passInput and forgotPassView, so owners can read them once construction returns.
 */
package com.peltaza.app.auth.email

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.selectableItemBackgroundResource
import com.peltaza.app.ui.anko.string
import com.peltaza.app.ui.widget.FocusChangableEditText

import com.google.android.material.textfield.TextInputLayout

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.support.v4.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView

class EmailInputsView(context: Context) : _LinearLayout(context) {

    /**
     * Called with the email or password field when back is pressed in it; while this is null, this
     * view ignores back presses.
     */
    var clearFocusListener: ((View) -> Unit)? = null

    /**
     * Both fields are set inside init while the form is built, so reading them after construction
     * never throws the lateinit error.
     */
    lateinit var emailInput: EditText
    lateinit var passInput: FocusChangableEditText

    val forgotPassView: View

    init {
        // Children are stacked top to bottom in the order the builder calls below run.
        orientation = LinearLayout.VERTICAL
        textView {
            textAppearance = R.style.TextDisplay5Black
            text = this.string(R.string.login_email_hint_email)
            horizontalPadding = dip(4)
        }
        // theme = 0 applies no theme overlay; the built-in hint is turned off because the label
        // above takes its place.
        ankoView({ TextInputLayout(it, null) }, theme = 0) {
            isHintEnabled = false
            ankoView({ FocusChangableEditText(it) }, theme = 0) {
                emailInput = this
                id = R.id.loginEmailInput
                setLines(1)
                hint = "example@gmail.com"
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                imeOptions = EditorInfo.IME_ACTION_NEXT
                // Only KEYCODE_BACK is acted on; every other key code the detector reports falls
                // through the when with no effect.
                setMKeyDetector(object : FocusChangableEditText.KeyDetector {
                    override fun onKeyDetected(keyCode: Int) {
                        when (keyCode) {
                            // back button
                            KeyEvent.KEYCODE_BACK -> {
                                // this@ankoView is the edit text from the innermost ankoView
                                // block, so the listener learns which field received the back
                                // press.
                                clearFocusListener?.invoke(this@ankoView)
                            }
                        }
                    }
                })
            }
        }
        space { }.lparams {
            height = this@EmailInputsView.context.dip(26)
        }
        textView {
            textAppearance = R.style.TextDisplay5Black
            text = this.string(R.string.login_email_hint_pass)
            horizontalPadding = dip(4)
        }
        ankoView({ TextInputLayout(it, null) }, theme = 0) {
            isHintEnabled = false
            // If setting the end icon throws, the error is logged and the password field is still
            // built, just without the toggle.
            try {
                endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE
            } catch (t: Throwable) {
                AnalyticsLogger.logException(t)
            }
            ankoView({ FocusChangableEditText(it) }, theme = 0) {
                passInput = this
                id = R.id.loginPasswordInput
                setLines(1)
                hint = this.string(R.string.login_email_hint_pass)
                // The password variation masks typed characters; DONE marks this as the last
                // field, after the email field's NEXT.
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                imeOptions = EditorInfo.IME_ACTION_DONE
                setMKeyDetector(object : FocusChangableEditText.KeyDetector {
                    override fun onKeyDetected(keyCode: Int) {
                        when (keyCode) {
                            // back button
                            KeyEvent.KEYCODE_BACK -> {
                                clearFocusListener?.invoke(this@ankoView)
                            }
                        }
                    }
                })
            }
        }
        space { }.lparams {
            height = this@EmailInputsView.context.dip(16)
        }

        // Kept as a field so the owner can attach a click handler; it spans the full width, with
        // centered, non-capitalized grey text and 16dp padding on every side.
        forgotPassView = button {
            text = string(R.string.sign_in_forgot_pass)
            textAppearance = R.style.TextDisplay5
            setBackgroundResource(this.selectableItemBackgroundResource)
            gravity = Gravity.CENTER_HORIZONTAL
            val padding = this.context.dip(16)
            setPadding(padding, padding, padding, padding)
            isAllCaps = false
            setTextColor(colorRes(R.color.warm_grey))
        }.lparams {
            width = matchParent
        }
    }
}
