/*
 * Lists the states a verification screen reacts to: a new item list, a country search dialog, a
 * fragment to show, loader toggles, phone and photo results, and phone or email verification with
 * an optional error text.
 */
package com.peltaza.app.profile.verification

import androidx.fragment.app.Fragment
import com.peltaza.app.profile.verification.adapter.VerificationItem

sealed class VerificationUiState {
	class UpdateVerificationList(val verificationList: List<VerificationItem>) : VerificationUiState()
	class ShowCountrySearchFromPhoneDialog(val isReopenPhonePopup: Boolean) : VerificationUiState()
	/**
	 * The fragment may be null.
	 */
	class ShowFragment(val fragment: Fragment?) : VerificationUiState()

	object PhoneValidationSuccess : VerificationUiState()
	object PhoneValidationFailed : VerificationUiState()
	object ShowLoaderView : VerificationUiState()
	object HideLoaderView : VerificationUiState()
	object PhotoVerificationSuccess : VerificationUiState()

	class ShowPhoneVerification(val error: String?) : VerificationUiState()
	class ShowEmailVerification(val error: String?) : VerificationUiState()
}
