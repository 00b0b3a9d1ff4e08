/*
 * Shows a card dialog for entering an email address, over a transparent window background. Typed
 * text is debounced, then used to set the tip text and colour and to enable the verify button only
 * when RegDataValidator accepts the address. An "error" argument, if one is given, is shown in red
 * when the dialog opens. Tapping verify sends a non-empty address to the view model and closes the
 * dialog.
 */
package com.peltaza.app.profile.verification.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.widget.FocusChangableEditText
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

class VerificationEmailDialogFragment : VerificationPopupDialog() {

    /**
     * These lateinit views are assigned in onViewCreated, so reading them earlier throws.
     */
    lateinit var emailInput: FocusChangableEditText
    lateinit var emailTip: TextView
    lateinit var verifyBtn: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View{
        return LayoutInflater.from(context).inflate(R.layout.item_email_verify_card, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background is made transparent so that only the inflated card is drawn.
        dialog?.window?.run { setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        rootView = view.findViewById(R.id.root)
        val cardIcon = view.findViewById<ImageView>(R.id.icon_card)
        val cardTitle = view.findViewById<TextView>(R.id.title_card)
        emailInput =  view.findViewById(R.id.content_email)
        emailTip =  view.findViewById(R.id.email_tip)
        emailTip.visible()
        verifyBtn =  view.findViewById(R.id.verify_btn)
        verifyBtn.visible()
        // The button starts enabled, before the first debounced check has run.
        verifyBtn.isEnabled = true
        animateOnStart()

        // The error text stays in red until the first debounced text change replaces it.
        arguments?.getString("error")?.let {
            emailTip.text = it
            emailTip.setTextColor(Color.RED)
        }

        cardIcon.setBackgroundResource(R.drawable.ic_login_mail_light)
        cardTitle.text = getString(R.string.email)

        // Validates the debounced email input and toggles the verify button
        this.lifecycleScope.launch {
            emailInput.onTextChanged()
                .debounce(VERIFICATION_INPUT_DEBOUNCE)
                .consumeEach {
                    // Non-empty but malformed text gets the grey rule tip, and the button is still
                    // disabled by the check below.
                    if(it.isEmpty()){
                        showEmptyError()
                    } else {
                        emailTip.text = getString(R.string.verification_email_input_rule)
                        val normalColor = Color.parseColor("#ababab")
                        emailTip.setTextColor(normalColor)
                    }
                    verifyBtn.isEnabled = RegDataValidator.validateEmail(it)
                }
        }

        emailInput.setOnFocusChangeListener { _ , hasFocus ->
            if(hasFocus){
                emailTip.visible()
            }
        }

        verifyBtn.onSingleClick {
            val emailStr = emailInput.text.toString()
            // Only emptiness is checked here; the format check depends on the button having been
            // disabled by the debounced loop.
            if(emailStr.isNotEmpty()){
                viewModel.sendEmailVerification(emailStr)
                dismissAllowingStateLoss()
            } else {
                showEmptyError()
                verifyBtn.isEnabled = false
            }
        }
        openKeyBoard(emailInput)
    }

    /**
     * Both the debounced loop and the click handler use this to show the empty-input error in red.
     */
    private fun showEmptyError() {
        emailTip.text = getString(R.string.verification_email_empty_error)
        emailTip.setTextColor(Color.RED)
    }
}
