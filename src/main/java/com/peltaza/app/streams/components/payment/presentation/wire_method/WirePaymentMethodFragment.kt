/*
 * Shows a two-row list for choosing how a wire payout is sent, by IBAN or by account number, for a
 * cash reward passed in the fragment arguments. A tap on a row goes through
 * WireTypeAdapterDelegate.Listener into the shared WirePaymentMethodViewModel's navigationEmitter,
 * which NavigationObserver consumes with this fragment as host. Screens opened from here can be
 * pushed onto this fragment's own child back stack by stackChildFragment. A single back callback
 * unwinds that stack before it leaves this screen. Without a reward, the fragment logs an
 * exception, shows an error toast and backs out before any of this setup.
 */
package com.peltaza.app.streams.components.payment.presentation.wire_method

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.kasha.blur.NavigationObserver
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WirePaymentMethodFragment : AsyncInflateFragment(R.layout.fragment_wire_payment_method) {
    /**
     * Koin's sharedViewModel scopes this to the activity, so the emitter is shared with the
     * activity's other fragments and outlives this view.
     */
    private val viewModel by sharedViewModel<WirePaymentMethodViewModel>()
    private val automationViewModel by sharedViewModel<PaymentAutomationViewModel>()

    private var recyclerView: RecyclerView? = null
    private var btnBack: ImageView? = null

    private var adapter: DelegateAdapter<Int> = DelegateAdapter(WireTypeAdapterDelegate.WireTypeDiff)

    /**
     * Read once, on first access, from the ARG_TAG_REWARD entry; it is null when there are no
     * arguments or no such entry.
     */
    val cashReward: MyDiamondsInfoModel.Reward.CashReward? by lazy {
        arguments?.getParcelable("ARG_TAG_REWARD")
    }

    override fun onViewCreated(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        btnBack = view.findViewById(R.id.btnBack)

        // Backs out through the back callback before that callback is registered, so no list or
        // observer is set up for a missing reward.
        if (cashReward == null) {
            AnalyticsLogger.logException(Exception("Empty reward for payment."))
            Toast.makeText(view.context, R.string.general_error, Toast.LENGTH_LONG).show()
            onBackPressedCallback.handleOnBackPressed()
            return
        }

        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        btnBack?.onSingleClick { onBackPressedCallback.handleOnBackPressed() }

        viewModel.navigationEmitter.observe(viewLifecycleOwner, NavigationObserver(this))
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        adapter.addDelegate(WireTypeAdapterDelegate(object : WireTypeAdapterDelegate.Listener {
            override fun onClickIBAN() {
                val viewModel = viewModel
                // Set, then clear: setValue delivers the event to active observers at once, and
                // resetting to null stops the LiveData from replaying it to an observer that
                // subscribes later, for example after a configuration change.
                viewModel.navigationEmitter.value = WirePaymentMethodViewModel.Navigation.OpenIBANNumber
                viewModel.navigationEmitter.value = null
            }

            override fun onClickAccountNumber() {
                val viewModel = viewModel
                viewModel.navigationEmitter.value = WirePaymentMethodViewModel.Navigation.OpenAccountNumber
                viewModel.navigationEmitter.value = null
            }
        }))
        recyclerView?.adapter = adapter
        // 1 = IBAN, 2 = account number
        adapter.submitList(listOf(1, 2))
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (childFragmentManager.backStackEntryCount > 0) {
                // Pops topmost fragment from this fragment's child backstack
                childFragmentManager.popBackStackImmediate()
            } else {
                // This callback is disabled first so that the activity fallback below, which
                // dispatches the back press again, does not reach this callback a second time.
                isEnabled = false
                // Pops topmost fragment from the parent fragment's backstack, else falls back to the activity
                (parentFragment?.childFragmentManager?.popBackStack() ?: run {
                    activity?.onBackPressed()
                })
            }
        }
    }

    /**
     * Adds the fragment on top of fragmentContainer rather than replacing it, and records the
     * entry under the class's simple name, so each push is undone by one back press.
     * commitAllowingStateLoss permits a commit after the state is saved, but the transaction is
     * then lost if that state is restored.
     */
    fun stackChildFragment(fragment: Fragment) {
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )
            add(R.id.fragmentContainer, fragment)
            addToBackStack(fragment::class.java.simpleName)
        }.commitAllowingStateLoss()
    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    /**
     * Claims every Int item. Codes 1 and 2 get an icon, a label and a click handler; any other
     * code gets only the divider update.
     */
    class WireTypeAdapterDelegate(private val listener: Listener) : IAdapterDelegate<RecyclerView.ViewHolder> {
        override fun layoutId(): Int = R.layout.fragment_wire_payment_method_item
        override fun isForViewType(item: Any?): Boolean {
            return item is Int
        }

        override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
            return VH(itemView)
        }

        override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
            val requestType = item as? Int ?: return
            val vh = holder as? VH ?: return
            val listener = listener

            // Adding one to the position and comparing the result with the item count hides the
            // divider under the last row. With 2 rows, position 1 gives 2 == 2, so the divider is
            // gone; position 0 gives 1, so it stays.
            val itemPosition = vh.bindingAdapterPosition + 1
            if (itemPosition == vh.bindingAdapter?.itemCount) vh.divider.gone() else vh.divider.visible()

            vh.itemView.context.run {
                val arrowRightDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_right)
                when (requestType) {
                    1 -> {
                        vh.tvWireTypeName.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(this, R.drawable.ic_credit_card_double), null,
                            arrowRightDrawable, null
                        )
                        vh.tvWireTypeName.text = this.getString(R.string.common_iban)
                        vh.tvWireTypeName.onSingleClick { listener.onClickIBAN() }
                    }

                    2 -> {
                        vh.tvWireTypeName.setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(this, R.drawable.ic_number), null,
                            arrowRightDrawable, null
                        )
                        vh.tvWireTypeName.text = this.getString(R.string.common_account_number)
                        vh.tvWireTypeName.onSingleClick { listener.onClickAccountNumber() }
                    }
                }
            }
        }

        class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvWireTypeName: TextView = itemView.findViewById(R.id.tvWireTypeName)
            val divider: View = itemView.findViewById(R.id.divider)
        }

        interface Listener {
            fun onClickIBAN()
            fun onClickAccountNumber()
        }

        /**
         * Reports every pair as different, so each submitList treats all rows as replaced and
         * rebinds them, which also recomputes the dividers.
         */
        object WireTypeDiff : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
                return false
            }
        }
    }

}
