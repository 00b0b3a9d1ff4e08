/*
 * Shows a dialog card that asks for a phone number for verification, styles the shared phone input
 * for this card and pre-fills the country and number from the view model. A debounced text stream
 * checks the number as the user types and turns the send button on or off. Sending stores the
 * credentials on the view model, starts the SMS request and closes the dialog. Tapping the country
 * code closes the dialog and asks the host to show a country search, and the field losing focus
 * also closes it.
 */
package com.peltaza.app.profile.verification.popup

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.peltaza.app.R
import com.peltaza.app.auth.data.AuthCredentials
import com.peltaza.app.auth.phone.ui.PhoneInputsView
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.debounce
import com.peltaza.app.common.utils.onTextChanged
import com.peltaza.app.data.util.RegDataValidator
import com.peltaza.app.profile.verification.VerificationListFragment
import com.peltaza.app.profile.verification.VerificationUiState
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.openKeyBoard
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip

class VerificationPhoneDialogFragment : VerificationPopupDialog() {

	/**
	 * Both views are set in onViewCreated, so reading them before that throws.
	 */
	lateinit var phoneInput: PhoneInputsView
	lateinit var sendButton: Button

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return LayoutInflater.from(context)
			.inflate(R.layout.item_phone_verify_card, container)
	}

	@SuppressLint("ResourceAsColor")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Let the card layout draw its own rounded background
		dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

		rootView = view.findViewById(R.id.root)
		val iconCard = view.findViewById<ImageView>(R.id.icon_card)
		val titleCard = view.findViewById<TextView>(R.id.title_card)
		val contentText = view.findViewById<TextView>(R.id.content_text)
		phoneInput = view.findViewById(R.id.phone_input)
		sendButton = view.findViewById(R.id.send_sms)

		animateOnStart()

		iconCard.setBackgroundResource(R.drawable.ic_mobile_light)
		titleCard.text = getString(R.string.mobile_number)
		sendButton.visible()
		sendButton.isEnabled = true
		contentText.text = getString(R.string.verification_mobile_verify_content)

		phoneInput.phoneTitleView?.gone()
		phoneInput.phoneCodeInput.setBackgroundResource(R.drawable.bg_verification_input)
		phoneInput.phoneCodeInput.setHintTextColor(resources.getColor(R.color.warm_grey))
		phoneInput.phoneCodeInput.setTextSize(15f)
		phoneInput.phoneCodeInput.hint = getString(R.string.verification_your_number_hint)
		phoneInput.phoneCodeInput.height = requireActivity().dip(48)
		val padding = requireActivity().dip(12)
		phoneInput.phoneCodeInput
			.setPadding(padding, padding, padding, padding)

		// The label is the emoji, two spaces, then the code with a plus sign, so a phoneCode of
		// "44" shows as "+44" after the flag.
		viewModel.countryCode?.let {
			phoneInput.item = it
			phoneInput.phoneCodeView.text = "${it.emoji}  ${String.format("+%s", it.phoneCode)}"
		}

		viewModel.phoneCredentials?.let { cr ->
			phoneInput.phoneCodeInput.setText(cr.number)
		}

		// Validate the number while the user types and toggle the send button
		lifecycleScope.launch {
			// Once typing pauses, empty text shows an error and any other text clears it. The
			// button is enabled only when RegDataValidator accepts the text, whatever error state
			// is shown.
			phoneInput.phoneCodeInput.onTextChanged().debounce(VERIFICATION_INPUT_DEBOUNCE)
				.consumeEach { s ->
					if (s.isEmpty()) {
						phoneInput.showErrorInput(getString(R.string.verification_phone_input_empty))
					} else {
						phoneInput.phoneCodeErrorInput.setText("")
						phoneInput.phoneCodeErrorInput.invisible()
					}
					sendButton.isEnabled = RegDataValidator.validatePhoneNumber(s)
				}
		}

		// The isAdded check keeps dismiss from running when the fragment is no longer attached.
		phoneInput.phoneCodeInput.setOnFocusChangeListener { _, hasFocus ->
			if (!hasFocus && isAdded) {
				dismissAllowingStateLoss()
			}
		}

		phoneInput.visible()

		// The dialog closes first, and postValue then hands the request to the observer on the
		// main thread.
		phoneInput.phoneCodeView.onSingleClick {
			if (isAdded) {
				dismissAllowingStateLoss()
			}
			viewModel.uiState.postValue(
				VerificationUiState.ShowCountrySearchFromPhoneDialog(true)
			)
		}

		sendButton.onSingleClick {
			val phone = phoneInput.phoneCodeInput.text?.toString()
			// Empty and non-digit input both show an error and disable the button. A leading "+"
			// counts as a non-digit, so "+441" is rejected.
			if (phone.isNullOrEmpty()) {
				phoneInput.showErrorInput(getString(R.string.verification_phone_input_empty))
				sendButton.isEnabled = false
			} else {
				if (TextUtils.isDigitsOnly(phone)) {
					// The event is tracked only when the parent is a VerificationListFragment.
					val parent = parentFragment as? VerificationListFragment
					parent?.let {
						parent.verificationTrackService?.trackService
							?.trackEvent("click_verificaton_mobile_send_code")
							?.enqueue(TrackingRequestCallback)
					}
					with(viewModel) {
						// With no country code, no loader is shown and no SMS is sent, but the
						// dialog still closes below.
						countryCode?.let { code ->
							uiState.postValue(VerificationUiState.ShowLoaderView)
							phoneCredentials = AuthCredentials.PhoneAuthCredentials(code, phone)
							sendPhoneSms(false)
						}
					}
					if (isAdded) {
						dismissAllowingStateLoss()
					}
				} else {
					phoneInput.showErrorInput(getString(R.string.verification_invalid_phone_number))
					sendButton.isEnabled = false
				}
			}
		}

		// An "error" argument, when present, is shown as soon as the dialog opens.
		arguments?.getString("error")?.let { error ->
			phoneInput.showErrorInput(error)
		}
		openKeyBoard(phoneInput.phoneCodeInput)
	}

}
