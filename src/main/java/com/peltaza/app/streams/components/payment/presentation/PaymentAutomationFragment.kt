/*
 * Runs a stacked flow of child screens for claiming the cash reward found in this fragment's
 * arguments. It reacts to events on a view model that Koin shares across the activity. Navigation
 * events push a new child screen that carries the reward. A failed claim shows a toast, and a
 * successful one goes to the Listener. The back button first pops the child stack and leaves the
 * flow only when one screen is left.
 */
package com.peltaza.app.streams.components.payment.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.peltaza.app.R
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel.Reward.CashReward
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel.Event
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel.NavigationEvent
import com.peltaza.app.streams.components.payment.presentation.card_method.CardPaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.payment_info.PaymentInfoFragment
import com.peltaza.app.streams.components.payment.presentation.paypal_method.PayPalPaymentMethodFragment
import com.peltaza.app.streams.components.payment.presentation.success.PaymentRequestSuccessFragment
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodFragment
import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PaymentAutomationFragment : Fragment() {

    val viewModel: PaymentAutomationViewModel by sharedViewModel()

    /**
     * This is read lazily and is null when the argument is missing; onViewCreated then closes the
     * fragment before it registers anything.
     */
    private val cashReward by lazy { arguments?.getParcelable<CashReward>("ARG_TAG_REWARD") }

    /**
     * The callback is enabled from creation but only registered in onViewCreated with
     * viewLifecycleOwner, so it goes away with the view. With PaymentInfo and a card screen
     * stacked (count 2), back pops the card screen. With only PaymentInfo (count 1), back leaves
     * the flow.
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStackImmediate()
                } else {
                    // It is disabled first so that activity?.onBackPressed() does not dispatch
                    // straight back into this same callback.
                    isEnabled = false
                    // popBackStackImmediate returns a non-null Boolean, so the activity fallback
                    // runs only when there is no parent fragment.
                    parentFragment?.childFragmentManager?.popBackStackImmediate()
                        ?: activity?.onBackPressed()
                }
            }
        }


    /**
     * Only successful claims reach this; while it is null, they are dropped.
     */
    var listener: Listener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_payment_automation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a reward none of the child screens can be built, so nothing is observed or
        // stacked.
        cashReward ?: return closeFragment()

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        with(viewModel) {
            // LiveData redelivers its last value to a new observer, so clearing both values stops
            // an old event from replaying a navigation or toast when the view is recreated.
            navigationEmitter.value = null
            eventEmitter.value = null

            // The !! holds because the null case already returned above.
            navigationEmitter.observe(viewLifecycleOwner, { doNavigation(cashReward!!, it) })
            eventEmitter.observe(viewLifecycleOwner, { notifyEvent(it) })
        }

        // Start with the initial fragment, unless screens were already restored.
        if (childFragmentManager.backStackEntryCount == 0) {
            stackChildFragment(PaymentInfoFragment().withArguments("ARG_TAG_REWARD" to cashReward))
        }
    }

    /**
     * Every pushed screen receives the fragment's own cashReward. The null value set in
     * onViewCreated falls through to else.
     */
    private fun doNavigation(cashReward: CashReward, navEvent: NavigationEvent?) {
        when (navEvent) {
            is NavigationEvent.OpenAddCard -> {
                // Start add card flow.
                stackChildFragment(CardPaymentMethodFragment().withArguments(("ARG_TAG_REWARD" to cashReward)))
            }
            is NavigationEvent.OpenAddPayPal -> {
                // Start add paypal flow.
                stackChildFragment(PayPalPaymentMethodFragment().withArguments(("ARG_TAG_REWARD" to cashReward)))
            }
            is NavigationEvent.OpenAddWire -> {
                // Start add wire flow.
                stackChildFragment(WirePaymentMethodFragment().withArguments(("ARG_TAG_REWARD" to cashReward)))
            }
            is NavigationEvent.OpenSuccessScreen -> {
                // Start success flow.
                stackChildFragment(
                    PaymentRequestSuccessFragment().withArguments(
                        "ARG_TAG_REWARD" to cashReward,
                        "ARG_TAG_REQUEST_ID" to navEvent.requestId,
                        "ARG_TAG_PAYMENT" to navEvent.payment
                    )
                )
            }
            is NavigationEvent.CloseFragment -> {
                closeFragment()
            }
            else -> {
                // Do nothing...
            }
        }
    }

    /**
     * Only a successful claim reaches the listener. A failed claim shows the server's reason (the
     * generic error without one) as a toast.
     */
    private fun notifyEvent(it: Event?) {
        when (it) {
            is Event.RewardClaimedSuccess -> {
                listener?.onRewardClaimed()
            }
            is Event.RewardClaimFailed -> {
                context?.let { context ->
                    Toast.makeText(context, it.error?.error?.message ?: getString(R.string.general_error), Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // Do nothing...
            }
        }
    }

    /**
     * The fragment is added rather than replaced, so earlier screens stay underneath. Each add is
     * one back stack entry, which is what backStackEntryCount counts in the back callback.
     * commitAllowingStateLoss lets a navigation that arrives after state is saved still commit.
     */
    fun stackChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            .add(R.id.fragmentContainer, fragment)
            .addToBackStack(fragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }

    /**
     * Unlike the back path, this uses the asynchronous popBackStack. Disabling the callback keeps
     * later back presses from being handled by this flow while it closes.
     */
    fun closeFragment() {
        onBackPressedCallback.isEnabled = false
        parentFragment?.childFragmentManager?.popBackStack()
            ?: activity?.onBackPressed()
    }

    /**
     * onRewardClaimed is called only for Event.RewardClaimedSuccess.
     */
    interface Listener {
        fun onRewardClaimed()
    }

}
