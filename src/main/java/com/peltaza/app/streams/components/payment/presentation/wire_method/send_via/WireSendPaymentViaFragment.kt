/*
 * Shows a two-row list that lets the user choose between SWIFT and routing-number wire transfers,
 * then hands the choice to the shared WirePaymentMethodViewModel. Arguments supply the account
 * number and request type, which are forwarded unchanged with the chosen option code. The private
 * adapter delegate binds each Int option to its icon, label and click, and calls back into the
 * fragment through its Listener. Back presses from the system and from btnBack both run the same
 * callback, which unwinds child fragments before the parent or activity.
 */
package com.peltaza.app.streams.components.payment.presentation.wire_method.send_via

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.presentation.wire_method.WirePaymentMethodViewModel
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.fragment.AsyncInflateFragment
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class WireSendPaymentViaFragment : AsyncInflateFragment(R.layout.fragment_wire_send_payment_via) {

    /**
     * Shared with the activity, so the form opened by openWireForm reads the same instance.
     */
    private val viewModel: WirePaymentMethodViewModel by sharedViewModel()
    private var recyclerView: RecyclerView? = null
    private var adapter: DelegateAdapter<Int> = DelegateAdapter(SendViaAdapterDelegate.SendViaOptionDiff)
    private var btnBack: ImageView? = null

    private val cashReward by lazy {
        arguments?.getParcelable<MyDiamondsInfoModel.Reward.CashReward>("ARG_TAG_REWARD")
    }

    private val ibanOrAccountNumber by lazy {
        arguments?.getString("ARG_TAG_IBAN_OR_ACCOUNT_NUMBER") ?: ""
    }

    private val paymentRequestType by lazy {
        // The -1 fallback applies only when arguments is null; a Bundle with no such key gives 0
        // from getInt.
        arguments?.getInt("ARG_TAG_PAYMENT_REQUEST_TYPE") ?: -1
    }

    override fun trackException(exception: Exception) {
        AnalyticsLogger.logException(exception)
    }

    override fun onViewCreated(contentView: View) {
        recyclerView = contentView.findViewById(R.id.recyclerView)
        btnBack = contentView.findViewById(R.id.btnBack)
        // Tied to viewLifecycleOwner so the callback is removed when this view is destroyed.
        activity?.let { fActivity ->
            fActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        }
        btnBack?.let { btnBack ->
            btnBack.onSingleClick {
                // Calling the callback directly makes the on-screen button follow the same
                // unwinding as a system back press.
                onBackPressedCallback.handleOnBackPressed()
            }
        }

        recyclerView?.layoutManager = LinearLayoutManager(contentView.context, RecyclerView.VERTICAL, false)
        adapter.addDelegate(SendViaAdapterDelegate(object : SendViaAdapterDelegate.Listener {
            override fun onClickSwift() {
                // The option codes 1 and 2 match DefaultProvider.SWIFT and ROUTING_NUMBER.
                viewModel.openWireForm(paymentRequestType, 1, ibanOrAccountNumber)
            }

            override fun onClickRoutingNumber() {
                viewModel.openWireForm(paymentRequestType, 2, ibanOrAccountNumber)
            }
        }))
        recyclerView?.adapter = adapter
        // Submitted on each view creation; order sets row order, SWIFT first.
        adapter.submitList(listOf(DefaultProvider.SWIFT, DefaultProvider.ROUTING_NUMBER))
    }

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Child fragments are popped first, one entry per press, before this fragment
                // itself is left.
                when {
                    childFragmentManager.backStackEntryCount > 0 -> childFragmentManager.popBackStackImmediate()
                    else -> {
                        // Disabled before calling activity.onBackPressed so the dispatcher does
                        // not route that press back into this callback again.
                        isEnabled = false
                        when {
                            // With a parent fragment, the parent's child stack is popped
                            // asynchronously and the activity is not asked.
                            parentFragment?.let { it.childFragmentManager.popBackStack(); true } == true -> {}
                            else -> activity?.onBackPressed()
                        }
                    }
                }
            }
        }

    private object DefaultProvider {
        const val SWIFT = 1
        const val ROUTING_NUMBER = 2
    }

    private class SendViaAdapterDelegate(
        private val listener: Listener
    ) : IAdapterDelegate<RecyclerView.ViewHolder> {

        interface Listener {
            fun onClickSwift()
            fun onClickRoutingNumber()
        }

        override fun isForViewType(items: Any?): Boolean =
            items is Int

        override fun layoutId(): Int =
            R.layout.fragment_wire_send_payment_via_item

        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            VH(view)

        override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
            if (item is Int && holder is VH) {
                holder.divider.run {
                    // Hides the divider only on the last row: with two items, position 1 equals 2
                    // minus 1, so only the routing row loses it. If bindingAdapter is null the
                    // comparison is false and the divider shows.
                    if (holder.bindingAdapterPosition == holder.bindingAdapter?.itemCount?.minus(1)) gone()
                    else visible()
                }
                with(holder.itemView.context) {
                    // An Int other than the two known codes gets no icon, text or click set here.
                    when (item) {
                        DefaultProvider.SWIFT -> {
                            holder.tvSentViaType.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(this, R.drawable.ic_earth_home_world),
                                null,
                                ContextCompat.getDrawable(this, R.drawable.ic_arrow_right),
                                null
                            )
                            holder.tvSentViaType.text = getString(R.string.common_swift)
                            holder.tvSentViaType.onSingleClick {
                                listener.onClickSwift()
                            }
                        }

                        DefaultProvider.ROUTING_NUMBER -> {
                            holder.tvSentViaType.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(this, R.drawable.ic_number),
                                null,
                                ContextCompat.getDrawable(this, R.drawable.ic_arrow_right),
                                null
                            )
                            holder.tvSentViaType.text = getString(R.string.common_routing_number)
                            holder.tvSentViaType.onSingleClick {
                                listener.onClickRoutingNumber()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returning false from both checks treats every submitted list as entirely new, so each
         * submitList rebinds all rows.
         */
        object SendViaOptionDiff : DiffUtil.ItemCallback<Int>() {
            override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean =
                false

            override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean =
                false
        }

        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val tvSentViaType: TextView = view.findViewById(R.id.tvSentViaType)
            val divider: View = view.findViewById(R.id.divider)
        }
    }
}
