/*
 * Abstract base screen where a user enters payout details for a cash reward read from the fragment
 * arguments. The user picks USD or EUR, types a name and a payment destination, and on a valid
 * submit the subclass-built payment goes to the shared view model. Subclasses supply the title and
 * hint strings, the destination check, the payment construction and the submit tracking, while
 * this class runs the form. Views are looked up in onViewCreated and kept in nullable fields. The
 * soft input mode is set to resize while the view exists and back to pan when it is destroyed.
 */
package com.peltaza.app.streams.components.payment.presentation

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.annotation.StringRes
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.presentation.card_method.CardPaymentMethodFragment
import com.peltaza.app.streams.components.payment.util.PaymentDataValidator
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.enable
import com.peltaza.app.ui.openKeyBoard
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class BasePaymentMethodFragment<T : Payment>:
    AsyncInflateFragment(R.layout.fragment_base_payment_method) {

    /**
     * Obtained through Koin's sharedViewModel, so it is the same instance other fragments of the
     * host activity receive.
     */
    private val viewModel by sharedViewModel<PaymentAutomationViewModel>()
    protected val analytics by inject<PaymentAutomationAnalytics>()

    private var tvToolbarTitle: TextView? = null
    private var btnBack: ImageView? = null
    private var tvRewardTitle: TextView? = null
    private var tvRewardPrice: TextView? = null
    private var ilName: TextInputLayout? = null
    private var etName: TextInputEditText? = null
    private var ilPaymentDestination: TextInputLayout? = null
    private var etPaymentDestination: TextInputEditText? = null
    private var btnNext: Button? = null
    private var radioGroup: RadioGroup? = null
    private var rbUSD: RadioButton? = null
    private var rbEUR: RadioButton? = null

    /**
     * Lazy and nullable: it is null when there are no arguments or no parcel under ARG_TAG_REWARD,
     * and onViewCreated bails out in that case.
     */
    private val cashReward by lazy {
        arguments?.getParcelable<MyDiamondsInfoModel.Reward.CashReward>(
            ARG_TAG_REWARD
        )
    }

    /**
     * Written by the radio group listener and read on submit to pick which reward amount is
     * tracked; the default matches the USD button checked during setup.
     */
    protected var paymentCurrency = "USD"

    @get:StringRes
    abstract val toolbarTitleResId: Int

    @get:StringRes
    abstract val nameHintResId: Int

    @get:StringRes
    abstract val paymentDestionationResId: Int

    abstract fun trackSubmit(amount: String, payment: T)

    abstract fun createPayment(name: String, paymentDestination: String): T

    /**
     * Receives the raw field text, which can be null when the field or its text is missing, so
     * implementations must handle null.
     */
    abstract fun paymentDestionationValid(paymentDestination: String?): Boolean

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    /**
     * Back order is child back stack first, then the parent fragment's child stack, and only when
     * there is no parent fragment the activity.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeKeyBoard(view)
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate()
            } else {
                // Disabled before delegating so the activity's back dispatch does not route back
                // into this same callback.
                onBackPressedCallback.isEnabled = false
                if (parentFragment?.childFragmentManager?.popBackStack() == null) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Restores pan mode before the view goes, undoing the resize mode set in onViewCreated.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View) {
        // Resize lets the window shrink above the keyboard so the form and the next button stay
        // reachable while typing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        tvToolbarTitle = view.findViewById(R.id.tvToolbarTitle)
        btnBack = view.findViewById(R.id.btnBack)
        tvRewardTitle = view.findViewById(R.id.tvRewardTitle)
        tvRewardPrice = view.findViewById(R.id.tvRewardPrice)
        ilName = view.findViewById(R.id.ilName)
        etName = view.findViewById(R.id.etName)
        ilPaymentDestination = view.findViewById(R.id.ilPaymentDestination)
        etPaymentDestination = view.findViewById(R.id.etPaymentDestination)
        btnNext = view.findViewById(R.id.btnNext)
        radioGroup = view.findViewById(R.id.radioGroup)
        rbUSD = view.findViewById(R.id.rbUSD)
        rbEUR = view.findViewById(R.id.rbEUR)

        tvToolbarTitle?.setText(toolbarTitleResId)
        ilName?.setHint(nameHintResId)
        ilPaymentDestination?.setHint(paymentDestionationResId)
        // Card subclasses get a numeric keyboard for the destination field; other subclasses keep
        // the layout's input type.
        if (this is CardPaymentMethodFragment) {
            etPaymentDestination?.inputType = InputType.TYPE_CLASS_NUMBER
        }

        val reward = cashReward
        // Without a reward nothing can be paid, so the error is logged, a toast is shown and the
        // screen leaves through the back logic, returning before any listeners are attached.
        if (reward == null) {
            AnalyticsLogger.logException(Exception("Empty reward for payment."))
            Toast.makeText(view.context, R.string.general_error, Toast.LENGTH_LONG).show()
            onBackPressedCallback.handleOnBackPressed()
            return
        }

        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)
        btnBack?.onSingleClick { onBackPressedCallback.handleOnBackPressed() }

        val rewardAmount = reward.rewardAmount
        val rewardAmountEuro = reward.rewardAmountEuro

        tvRewardTitle?.text = "${getText(R.string.common_reward)}:"

        // Set before the initial check below so that the check fires it and fills both the price
        // text and paymentCurrency.
        radioGroup?.setOnCheckedChangeListener { _, i ->
            when (i) {
                rbUSD?.id -> {
                    paymentCurrency = "USD"
                    tvRewardPrice?.text = rewardAmount
                }

                rbEUR?.id -> {
                    paymentCurrency = "EUR"
                    tvRewardPrice?.text = rewardAmountEuro
                }
            }
        }

        // Checking USD here runs the listener above, so the price starts as rewardAmount.
        rbUSD?.id?.let { radioGroup?.check(it) }
        rbUSD?.text = "${getString(R.string.common_name_usd)} - ${getString(R.string.common_symbol_usd)}"
        rbEUR?.text = "${getString(R.string.common_name_eur)} - ${getString(R.string.common_symbol_eur)}"

        // Error slots start collapsed, so no space is reserved for them until validation fails.
        ilName?.isErrorEnabled = false
        ilPaymentDestination?.isErrorEnabled = false

        etName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            // Only clears the error and enables the button on non-empty text; clearing the field
            // does not disable the button again.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    ilName?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }
        })

        etPaymentDestination?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    ilPaymentDestination?.isErrorEnabled = false
                    btnNext?.enable()
                }
            }
        })

        // Both fields are validated on every click so both errors can show at once; if both fail,
        // the destination field requests focus last and keeps it.
        btnNext?.onSingleClick {
            val nameValid = PaymentDataValidator.validateNameAndSurname(etName?.text?.toString())
            val paymentDestionationValid = paymentDestionationValid(etPaymentDestination?.text?.toString())

            if (!nameValid) {
                ilName?.requestFocus()
                ilName?.isErrorEnabled = true
                // An empty field gets the required message, while non-empty text that fails
                // validation gets the wrong-format message.
                ilName?.error = if (etName?.text?.isEmpty() == true) {
                    getString(R.string.common_field_is_required)
                } else {
                    getString(R.string.common_wrong_format)
                }
            } else {
                ilName?.isErrorEnabled = false
                ilName?.error = null
            }

            if (!paymentDestionationValid) {
                ilPaymentDestination?.requestFocus()
                ilPaymentDestination?.isErrorEnabled = true
                ilPaymentDestination?.error = if (etPaymentDestination?.text?.isEmpty() == true) {
                    getString(R.string.common_field_is_required)
                } else {
                    getString(R.string.common_wrong_format)
                }
            } else {
                ilPaymentDestination?.isErrorEnabled = false
                ilPaymentDestination?.error = null
            }

            if (nameValid && paymentDestionationValid) {
                closeKeyBoard(view)
                // Text is passed as an empty string instead of null, although validation has
                // already passed at this point.
                val payment = createPayment(etName?.text?.toString().orEmpty(), etPaymentDestination?.text?.toString().orEmpty())
                // For example, with EUR selected the tracked amount is rewardAmountEuro, while the
                // whole reward object still goes to proceedPayment.
                val amount = if (paymentCurrency == "USD") {
                    reward.rewardAmount
                } else {
                    reward.rewardAmountEuro
                }
                trackSubmit(amount.orEmpty(), payment)
                viewModel.proceedPayment(reward, payment)
            }
        }

        // The keyboard opens on the name field once setup finishes, which is only reached when a
        // reward exists.
        etName?.let { openKeyBoard(it) }
    }

    private companion object {
        /**
         * Argument key under which the cash reward parcel is read in cashReward.
         */
        const val ARG_TAG_REWARD = "ARG_TAG_REWARD"
    }
}
