/*
 * Collects and checks the wire-transfer details for a cash reward paid by SWIFT code or routing
 * number, then hands the finished payment to the shared view model. The reward, the account
 * identifier and the transfer type come from the fragment arguments, and the transfer type picks
 * the title, the hint and the rule used to check the code. Country pickers open as child fragments
 * over the form, and the back callback closes them before leaving the form. Pressing Next checks
 * every field, marks each invalid one, and only when all of them pass logs an analytics event and
 * calls proceedPayment.
 */
package com.peltaza.app.streams.components.payment.presentation.wire_method.form

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.StreamComponentsBridge
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.streams.components.payment.util.PaymentDataValidator
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Fragment from an inflated layout whose views are looked up in onViewCreated; every view
 * reference stays nullable, so each use goes through a safe call.
 */
class SwiftOrRoutingNumberFormFragment : AsyncInflateFragment(R.layout.fragment_swift_or_routing_number_form) {

    private var btnBack: ImageView? = null
    private var tvToolbarTitle: TextView? = null
    private var tvRewardTitle: TextView? = null
    private var tvRewardPrice: TextView? = null
    private var radioGroup: RadioGroup? = null
    private var rbUSD: RadioButton? = null
    private var rbEUR: RadioButton? = null
    private var ilSwiftOrRoutingCode: TextInputLayout? = null
    private var etSwiftOrRoutingCode: TextInputEditText? = null
    private var vgBankCountry: View? = null
    private var tvBankCountry: TextView? = null
    private var ilName: TextInputLayout? = null
    private var etName: TextInputEditText? = null
    private var ilAddress: TextInputLayout? = null
    private var etAddress: TextInputEditText? = null
    private var ilCity: TextInputLayout? = null
    private var etCity: TextInputEditText? = null
    private var vgRecipientCountry: View? = null
    private var tvRecipientCountry: TextView? = null
    private var ilZipCode: TextInputLayout? = null
    private var etZipCode: TextInputEditText? = null
    private var btnNext: Button? = null

    private val bridge: StreamComponentsBridge by inject()

    /**
     * Obtained through sharedViewModel, so the payment goes to the view model that the hosting
     * flow owns, not to one that belongs only to this fragment.
     */
    private val automationViewModel: PaymentAutomationViewModel by sharedViewModel()
    private val analytics: PaymentAutomationAnalytics by inject()

    /**
     * Starts as "USD" to agree with rbUSD, which onViewCreated checks by default; the radio
     * listener overwrites it with "USD" or "EUR" on each change.
     */
    private var paymentCurrency = "USD"

    /**
     * Both codes start from the owner country and are replaced by the picker callbacks; a null or
     * empty value fails the Next check and shows a toast.
     */
    private var bankCountryCode: String? = null
    private var recipientCountryCode: String? = null

    /**
     * Back handling runs in two stages: an open country picker is popped first, and only with no
     * child entries left does the form itself close.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeKeyBoard(view)
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate()
            } else {
                // Turned off before delegating, so that activity.onBackPressed does not route the
                // same press back into this enabled callback.
                this.isEnabled = false
                // Pops the parent's child back stack when a parent fragment exists, and falls back
                // to the activity's own back handling only when there is none.
                parentFragment?.childFragmentManager?.popBackStack() ?: activity?.onBackPressed()
            }
        }
    }

    private val cashReward: MyDiamondsInfoModel.Reward.CashReward? by lazy {
        arguments?.getParcelable("ARG_TAG_REWARD")
    }

    /**
     * Read once on first use; without arguments it becomes an empty string, which the payment
     * still carries as its identifier.
     */
    private val ibanOrAccountNumber by lazy {
        arguments?.getString("ARG_TAG_IBAN_OR_ACCOUNT_NUMBER") ?: ""
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so -1 appears only when the fragment has no
     * arguments at all.
     */
    private val paymentRequestType by lazy {
        arguments?.getInt("ARG_TAG_PAYMENT_REQUEST_TYPE") ?: -1
    }

    /**
     * Null only without arguments; with a missing key it is 0, which gives an empty title and
     * hint, a failing code check and the unknown analytics event.
     */
    private val sendMoneyViaType by lazy {
        arguments?.getInt("ARG_TAG_SENT_VIA_OPTION")
    }

    /**
     * Adds the picker on top of the form without replacing it, so the entered text survives, and
     * records it on the back stack under its class name so the back callback can pop it.
     */
    private fun stackChildFragment(fragment: Fragment) {
        closeKeyBoard(view)
        // The true argument lets the commit go through even after the state has been saved.
        childFragmentManager.commit(true) {
            add(R.id.fragmentContainer, fragment)
            addToBackStack(fragment.javaClass.simpleName)
        }
    }

    override fun onViewCreated(view: View) {
        btnBack = view.findViewById(R.id.btnBack)
        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        tvRewardTitle = view.findViewById(R.id.tvRewardTitle)
        tvRewardPrice = view.findViewById(R.id.tvRewardPrice)
        radioGroup = view.findViewById(R.id.radioGroup)
        rbUSD = view.findViewById(R.id.rbUSD)
        rbEUR = view.findViewById(R.id.rbEUR)

        ilSwiftOrRoutingCode = view.findViewById(R.id.ilSwiftOrRoutingCode)
        etSwiftOrRoutingCode = view.findViewById(R.id.etSwiftOrRoutingCode)

        vgBankCountry = view.findViewById(R.id.vgBankCountry)
        tvBankCountry = view.findViewById(R.id.tvBankCountry)
        ilName = view.findViewById(R.id.ilName)
        etName = view.findViewById(R.id.etName)
        ilAddress = view.findViewById(R.id.ilAddress)
        etAddress = view.findViewById(R.id.etAddress)
        ilCity = view.findViewById(R.id.ilCity)
        etCity = view.findViewById(R.id.etCity)
        vgRecipientCountry = view.findViewById(R.id.vgRecipientCountry)
        tvRecipientCountry = view.findViewById(R.id.tvRecipientCountry)
        ilZipCode = view.findViewById(R.id.ilZipCode)
        etZipCode = view.findViewById(R.id.etZipCode)
        btnNext = view.findViewById(R.id.btnNext)

        // Local copy so the nullable lazy value can be smart-cast to non-null below and inside the
        // click lambda.
        val cashReward = cashReward

        // Without a reward the form cannot price anything: it logs, shows a general error and
        // leaves through the back callback before that callback is registered and before any
        // listener is set.
        if (cashReward == null) {
            AnalyticsLogger.logException(Exception("Empty reward for payment."))
            Toast.makeText(view.context, R.string.general_error, Toast.LENGTH_LONG).show()
            onBackPressedCallback.handleOnBackPressed()
            return
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        btnBack?.onSingleClick {
            onBackPressedCallback.handleOnBackPressed()
        }

        // Type 1 is SWIFT and type 2 is routing number; the same mapping picks the hint, the
        // validation rule and the event name further down.
        tvToolbarTitle?.text = when (sendMoneyViaType) {
            1 -> getString(R.string.common_swift)
            2 -> getString(R.string.common_routing_number)
            else -> ""
        }

        tvRewardTitle?.text = "${getText(R.string.common_reward)}:"

        val rewardPriceUsd = cashReward.rewardAmount
        val rewardPriceEuro = cashReward.rewardAmountEuro

        // Keeps the shown price and paymentCurrency in step: the USD button shows rewardAmount,
        // the EUR button shows rewardAmountEuro.
        radioGroup?.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == rbUSD?.id) {
                paymentCurrency = "USD"
                tvRewardPrice?.text = rewardPriceUsd
            } else if (checkedId == rbEUR?.id) {
                paymentCurrency = "EUR"
                tvRewardPrice?.text = rewardPriceEuro
            }
        }

        // Done after the listener is attached, so this first check already fires it and fills
        // tvRewardPrice with the USD amount.
        rbUSD?.let { radioGroup?.check(it.id) }

        rbUSD?.text = "${getString(R.string.common_name_usd)} - ${getString(R.string.common_symbol_usd)}"
        rbEUR?.text = "${getString(R.string.common_name_eur)} - ${getString(R.string.common_symbol_eur)}"

        ilSwiftOrRoutingCode?.hint = when (sendMoneyViaType) {
            1 -> getString(R.string.stream_payment_automation_your_swift_code)
            2 -> getString(R.string.stream_payment_automation_your_routing_number)
            else -> ""
        }

        // Both countries default to the owner's code, so the user only opens a picker to change
        // one.
        val countryCode = bridge.getOwnerCountryCode()

        bankCountryCode = countryCode

        recipientCountryCode = countryCode

        tvBankCountry?.text = countryCode

        tvRecipientCountry?.text = recipientCountryCode

        // Each watcher below only clears its field's error and enables Next once text is present;
        // clearing the text does not disable the button again.
        etSwiftOrRoutingCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    ilSwiftOrRoutingCode?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    ilName?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etAddress?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    ilAddress?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etCity?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    ilCity?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etZipCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrEmpty()) {
                    ilZipCode?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The picker callback writes the chosen code straight into bankCountryCode and its label,
        // and Next reads that value later.
        vgBankCountry?.onSingleClick {
            val countrySearchFragment = bridge.getCountrySearchFragment { countryItem ->
                bankCountryCode = countryItem.countryCode
                tvBankCountry?.text = bankCountryCode
            }
            stackChildFragment(countrySearchFragment)
        }

        // Same as the bank picker, but it sets recipientCountryCode, which becomes the payment's
        // countryCode.
        vgRecipientCountry?.onSingleClick {
            val countrySearchFragment = bridge.getCountrySearchFragment { countryItem ->
                recipientCountryCode = countryItem.countryCode
                tvRecipientCountry?.text = recipientCountryCode
            }
            stackChildFragment(countrySearchFragment)
        }

        // Works out every flag first, then marks each field, and stops before building the payment
        // if any flag is false, so all errors show on one press.
        btnNext?.onSingleClick {
            val validator = PaymentDataValidator

            // SWIFT pattern: six letters, then a letter or a digit 2-9, then a letter other than O
            // or any digit, then an optional group of three letters or digits, so both 8- and
            // 11-character codes pass.
            val codeIsValid = when (sendMoneyViaType) {
                1 -> {
                    val swiftCode = etSwiftOrRoutingCode?.text.toString()
                    swiftCode.isNotEmpty() &&
                            Pattern.compile("[A-Z]{6}[A-Z2-9][A-NP-Z0-9]([A-Z0-9]{3})?").matcher(swiftCode).matches()
                }
                2 -> {
                    val routingNumber = etSwiftOrRoutingCode?.text.toString()
                    // Exactly nine digits are required before the checksum runs, so the index
                    // reads below never go out of range.
                    if (Pattern.compile("[0-9]{9}").matcher(routingNumber).matches()) {
                        // Routing number checksum with weights 3, 7, 1 repeated over the nine digits
                        var checksum = 0
                        // Example for 123456780: (1·3+2·7+3)+(4·3+5·7+6)+(7·3+8·7+0) = 20+53+77 =
                        // 150, which is divisible by 10, so it is valid.
                        for (i in 0 until 3) {
                            val offset = i * 3
                            checksum += Character.getNumericValue(routingNumber[offset]) * 3 +
                                    Character.getNumericValue(routingNumber[offset + 1]) * 7 +
                                    Character.getNumericValue(routingNumber[offset + 2])
                        }
                        // The non-zero test rejects 000000000, which would otherwise pass with a
                        // checksum of 0.
                        checksum != 0 && checksum % 10 == 0
                    } else {
                        false
                    }
                }
                else -> false
            }

            val nameAndSurnameIsValid = validator.validateNameAndSurname(etName?.text?.toString())

            val address = etAddress?.text?.toString()
            // isDigitsOnly rejects an address made only of digits such as 12345; the pattern then
            // allows only letters, digits, spaces and # . , ' - characters.
            val addressIsValid = address != null && !TextUtils.isDigitsOnly(address) && address.isNotEmpty()
                    && Pattern.compile("^[#.0-9a-zA-Z\\s,'-]+$").matcher(address).matches()

            val city = etCity?.text?.toString()
            // Like the address rule but with letters, spaces and hyphens only; the * in the
            // pattern would accept empty input, so isNotEmpty is what makes the field required.
            val cityIsValid = city != null && !TextUtils.isDigitsOnly(city) && city.isNotEmpty()
                    && Pattern.compile("^[A-Z-a-z\\s]*$").matcher(city).matches()

            val zip = etZipCode?.text?.toString()
            // Empty input is caught by isNotEmpty, because the pattern alone would match it.
            val zipIsValid = zip != null && zip.isNotEmpty() && Pattern.compile("^[A-Za-z-0-9\\s]*$").matcher(zip).matches()

            val bankCountryIsValid = !bankCountryCode.isNullOrEmpty()
            val recipientCountryIsValid = !recipientCountryCode.isNullOrEmpty()

            // Each failing field calls requestFocus in turn, so focus ends on the last one that
            // fails in the order code, name, address, city, zip.
            if (!codeIsValid) {
                ilSwiftOrRoutingCode?.apply {
                    requestFocus()
                    isErrorEnabled = true
                    // An empty field gets the required message; a filled field that fails the
                    // check gets the wrong-format message.
                    error = if (etSwiftOrRoutingCode?.text?.isEmpty() == true) getString(R.string.common_field_is_required) else getString(R.string.common_wrong_format)
                }
            } else {
                // Valid fields have their error cleared here, because the watchers clear it only
                // while text is being typed.
                ilSwiftOrRoutingCode?.apply {
                    isErrorEnabled = false
                    error = null
                }
            }

            if (!nameAndSurnameIsValid) {
                ilName?.apply {
                    requestFocus()
                    isErrorEnabled = true
                    error = getString(R.string.common_field_is_required)
                    error = if (etName?.text?.isEmpty() == true) getString(R.string.common_field_is_required) else getString(R.string.common_wrong_format)
                }
            } else {
                ilName?.apply {
                    isErrorEnabled = false
                    error = null
                }
            }

            if (!addressIsValid) {
                ilAddress?.apply {
                    requestFocus()
                    isErrorEnabled = true
                    error = if (etAddress?.text?.isEmpty() == true) getString(R.string.common_field_is_required) else getString(R.string.common_wrong_format)
                }
            } else {
                ilAddress?.apply {
                    isErrorEnabled = false
                    error = null
                }
            }

            if (!cityIsValid) {
                ilCity?.apply {
                    requestFocus()
                    isErrorEnabled = true
                    error = if (etCity?.text?.isEmpty() == true) getString(R.string.common_field_is_required) else getString(R.string.common_wrong_format)
                }
            } else {
                ilCity?.apply {
                    isErrorEnabled = false
                    error = null
                }
            }

            if (!zipIsValid) {
                ilZipCode?.apply {
                    requestFocus()
                    isErrorEnabled = true
                    error = if (etZipCode?.text?.isEmpty() == true) getString(R.string.common_field_is_required) else getString(R.string.common_wrong_format)
                }
            } else {
                ilZipCode?.apply {
                    isErrorEnabled = false
                    error = null
                }
            }

            // The countries have no input layout to mark, so a missing choice shows a long toast
            // instead; both toasts can appear on the same press.
            if (!bankCountryIsValid) {
                context?.let {
                    Toast.makeText(it, R.string.stream_payment_automation_error_choose_bank_country, Toast.LENGTH_LONG).show()
                }
            }

            if (!recipientCountryIsValid) {
                context?.let {
                    Toast.makeText(it, R.string.stream_payment_automation_error_choose_recipient_country, Toast.LENGTH_LONG).show()
                }
            }

            // Leaves the click handler only after every field has been marked, so several problems
            // show together.
            if (!codeIsValid || !nameAndSurnameIsValid || !addressIsValid || !cityIsValid || !zipIsValid || !bankCountryIsValid || !recipientCountryIsValid) {
               return@onSingleClick
            }

            closeKeyBoard(view)

            // Missing values fall back to -1 for the transfer type and to an empty string for the
            // country codes, although the checks above have already rejected empty country codes.
            val payment = Payment.Wire(
                paymentType = paymentRequestType,
                currency = paymentCurrency,
                name = etName?.text.toString(),
                paymentIdentifier = ibanOrAccountNumber,
                sendMoneyViaWire = sendMoneyViaType ?: -1,
                code = etSwiftOrRoutingCode?.text.toString(),
                bankCountryCode = bankCountryCode ?: "",
                address = etAddress?.text.toString(),
                city = etCity?.text.toString(),
                countryCode = recipientCountryCode ?: "",
                zipCode = etZipCode?.text.toString()
            )

            // The logged price follows the selected currency and matches what tvRewardPrice shows.
            val rewardPrice = if (paymentCurrency == "USD") cashReward?.rewardAmount.orEmpty() else cashReward?.rewardAmountEuro.orEmpty()

            // Name, identifier, code and address are logged only as present or absent, while the
            // country codes, city and zip are logged as entered.
            val params = HashMap<String, Any>()
            params["rewardPrice"] = rewardPrice
            params["name"] = payment.name.isNotEmpty()
            params["paymentIdentifier"] = payment.paymentIdentifier.isNotEmpty()
            params["sendMoneyViaWire"] = payment.sendMoneyViaWire
            params["code"] = payment.code.isNotEmpty()
            params["bankCountryCode"] = payment.bankCountryCode
            params["address"] = payment.address.isNotEmpty()
            params["city"] = payment.city
            params["countryCode"] = payment.countryCode
            params["zipCode"] = payment.zipCode

            // Uses the same type mapping as the title: 1 for SWIFT, 2 for routing number, and any
            // other value gives the unknown event.
            val eventName = when (payment.sendMoneyViaWire) {
                1 -> "click_request_swift_submit"
                2 -> "click_request_rout_num_submit"
                else -> "click_request_unknown_submit"
            }
            analytics.trackEvent(eventName, params.toJson())

            // Last step of a valid submit; the shared view model gets both the reward and the
            // built wire payment.
            automationViewModel.proceedPayment(cashReward, payment)
        }
    }

    /**
     * Sends exceptions reported through the base fragment to AnalyticsLogger, the same logger used
     * for the missing-reward case.
     */
    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }
}
