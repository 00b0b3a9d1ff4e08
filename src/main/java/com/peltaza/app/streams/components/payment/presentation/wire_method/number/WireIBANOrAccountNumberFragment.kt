/*
 * Collects either an IBAN or an account number for a wire payment, chosen by an integer argument
 * that is read once from the fragment's arguments. That argument sets the toolbar title and the
 * input hint. The next button is enabled only while the field holds text; pressing it validates
 * the text, shows a format error if it fails, logs a masked copy to analytics and passes the
 * trimmed number to the shared view model. Back presses unwind this fragment's child stack first,
 * then the parent's, then the activity's.
 */
package com.peltaza.app.streams.components.payment.presentation.wire_method.number

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodViewModel
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.openKeyBoard
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The view fields below stay null until onViewCreated binds them.
 */
@Suppress("TooManyFunctions")
class WireIBANOrAccountNumberFragment : AsyncInflateFragment(R.layout.fragment_wire_iban_or_account_number) {

    private val viewModel: WirePaymentMethodViewModel by sharedViewModel()

    private val analytics: PaymentAutomationAnalytics by inject()

    private var btnBack: ImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var ilNumber: TextInputLayout? = null
    private var etNumber: TextInputEditText? = null
    private var btnNext: Button? = null

    /**
     * When this fragment's own child stack has entries, one is popped immediately. Otherwise the
     * callback disables itself before delegating, so the activity's back dispatch does not route
     * straight back into it. It then pops the parent's child stack if there is a parent, and falls
     * back to the activity if not.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeKeyBoard(view)
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate()
            } else {
                isEnabled = false
                parentFragment?.childFragmentManager?.popBackStack() ?: activity?.onBackPressed()
            }
        }
    }

    /**
     * This is null only when the fragment has no arguments bundle; a bundle without the key gives
     * 0, which matches neither wire type.
     */
    private val paymentRequestType: Int? by lazy { arguments?.getInt(ARG_TAG_WIRE_TYPE) }

    override fun onDestroyView() {
        // Restores pan mode, undoing the resize mode set in onViewCreated.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onDestroyView()
    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    override fun onViewCreated(view: View) {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        btnBack = view.findViewById(R.id.btnBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        ilNumber = view.findViewById(R.id.ilNumber)
        etNumber = view.findViewById(R.id.etNumber)
        btnNext = view.findViewById(R.id.btnNext)

        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        btnBack?.onSingleClick { onBackPressedCallback.handleOnBackPressed() }

        when (paymentRequestType) {
            null -> {
                // Without a type nothing can be labelled or validated, so the screen is left at
                // once and the return skips all listener setup.
                AnalyticsLogger.logException(Exception("Empty wire number type."))
                Toast.makeText(view.context, R.string.general_error, Toast.LENGTH_LONG).show()
                onBackPressedCallback.handleOnBackPressed()
                return
            }

            WIRE_TYPE_IBAN -> {
                tvToolbarTitle?.text = getString(R.string.common_iban)
                ilNumber?.hint = getString(R.string.stream_payment_automation_your_iban)
            }

            WIRE_TYPE_ACCOUNT_NUMBER -> {
                tvToolbarTitle?.text = getString(R.string.common_account_number)
                ilNumber?.hint = getString(R.string.stream_payment_automation_your_account_number)
            }
        }

        etNumber?.addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable counts as empty; format checks happen only on click.
                    btnNext?.isEnabled = s?.run { length > 0 } ?: false
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
        )

        etNumber?.let { openKeyBoard(it) }

        btnNext?.onSingleClick {
            closeKeyBoard(view)

            val wireType = paymentRequestType
            val wireNumber = etNumber?.text.toString()

            if (wireType == null) {
                AnalyticsLogger.logException(Exception("Empty wire type."))
                return@onSingleClick
            }

            // Any other value, such as 0 from a bundle missing the key, counts as invalid.
            val isNumberValid = when (wireType) {
                WIRE_TYPE_IBAN -> isValidIban(wireNumber)
                WIRE_TYPE_ACCOUNT_NUMBER -> isValidAccountNumber(wireNumber)

                else -> false
            }

            if (isNumberValid) {
                ilNumber?.isErrorEnabled = false
                ilNumber?.error = null
            } else {
                ilNumber?.isErrorEnabled = true
                ilNumber?.error = getString(R.string.common_wrong_format)
                return@onSingleClick
            }

            // Only the last four characters reach analytics; for example, "12345678" is logged as
            // "****5678".
            when (wireType) {
                WIRE_TYPE_IBAN -> analytics.trackEvent(
                    "click_request_iban_submit",
                    hashMapOf("IBAN" to maskNumber(wireNumber)).toJson()
                )

                WIRE_TYPE_ACCOUNT_NUMBER -> analytics.trackEvent(
                    "click_request_acc_num_submit",
                    hashMapOf("account_number" to maskNumber(wireNumber)).toJson()
                )
            }

            viewModel.apply {
                when (wireType) {
                    WIRE_TYPE_ACCOUNT_NUMBER -> {
                        // The emitter is set and then cleared straight away, so it holds this
                        // navigation only for that single assignment.
                        navigationEmitter.value =
                            WirePaymentMethodViewModel.Navigation.OpenSentViaType(wireType, wireNumber.trim())
                        navigationEmitter.value = null
                    }

                    WIRE_TYPE_IBAN -> openWireForm(wireType, 1, wireNumber.trim())

                }
            }
        }
    }

    // Mod-97 check: the first four characters move to the end, letters count as 10..35
    private fun isValidIban(number: String): Boolean {
        // Lengths outside 15..34 fail before any arithmetic.
        if (number.length < 15 || number.length > 34) return false
        val rearranged = number.substring(4) + number.substring(0, 4)
        var remainder = 0L
        for (ch in rearranged) {
            // Digits map to 0..9 and letters of either case to 10..35; spaces and punctuation give
            // -1 and fail.
            val value = Character.getNumericValue(ch)
            if (value < 0 || value > 35) return false
            // A letter adds two decimal digits, so the running value shifts by 100 instead of 10.
            // For example, remainder 5 followed by 'A' (10) gives 510, and then '3' gives 5103.
            remainder = remainder * (if (value > 9) 100 else 10) + value
            // Reducing mod 97 once the value passes nine digits keeps the next multiply-and-add
            // within Long range, and it does not change the final remainder mod 97.
            if (remainder > 999999999L) {
                remainder %= 97L
            }
        }
        // A valid IBAN leaves remainder 1.
        return remainder % 97L == 1L
    }

    /**
     * The isNotEmpty check is needed because isDigitsOnly returns true for an empty string.
     */
    private fun isValidAccountNumber(accountNumber: String): Boolean =
        accountNumber.isNotEmpty() && TextUtils.isDigitsOnly(accountNumber)

    // Keeps only the last four characters visible.
    private fun maskNumber(number: String): String =
        if (number.length <= 4) "*".repeat(number.length)
        else number.takeLast(4).padStart(number.length, '*')

    /**
     * Values 1 and 2 are the only wire types handled above.
     */
    companion object {
        private const val ARG_TAG_WIRE_TYPE = "ARG_TAG_WIRE_TYPE"
        private const val WIRE_TYPE_IBAN = 1
        private const val WIRE_TYPE_ACCOUNT_NUMBER = 2
    }
}
