/*
 * Shows the payment-method step for a cash reward passed in the fragment arguments. It lists saved
 * methods, offers ways to add new ones, and hands the user's choice to an automation view model
 * shared with the activity. onViewCreated reads the reward, sets up back handling and builds a
 * DelegateAdapter from three section delegates. It then shows whatever section list
 * PaymentInfoViewModel emits after loadPaymentInfo. Row events come back through AdapterListener:
 * choosing a saved method reveals Next, which is bound to proceedPayment, and an add click posts
 * the navigation event for that method type.
 */
package com.peltaza.app.streams.components.payment.presentation.payment_info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.peltaza.app.R
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.data.model.Payment
import com.peltaza.app.streams.components.payment.data.model.PaymentMethodType
import com.peltaza.app.streams.components.payment.data.model.PaymentSection
import com.peltaza.app.streams.components.payment.domain.PaymentAutomationAnalytics
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationViewModel
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.visible
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PaymentInfoFragment : Fragment() {

    /**
     * Nullable because it only exists once onViewCreated has found it. It stays hidden in effect
     * until a saved method is chosen, at which point visible() is called on it.
     */
    private var btnNext: Button? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Read once, on first access, from the arguments. It is null when the argument is absent, and
     * onViewCreated then backs out instead of building the screen.
     */
    private val cashReward: MyDiamondsInfoModel.Reward.CashReward? by lazy {
        arguments?.getParcelable("ARG_TAG_REWARD")
    }

    private val viewModel: PaymentInfoViewModel by viewModel()
    /**
     * Activity-scoped through Koin's sharedViewModel, so the navigation events and proceedPayment
     * calls reach the same instance that other screens of the flow use.
     */
    private val automationViewModel: PaymentAutomationViewModel by sharedViewModel()

    private val analytics: PaymentAutomationAnalytics by inject()

    /**
     * Created enabled. Back first pops this fragment's own child back stack, and only when that
     * stack is empty does it leave the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStackImmediate()
            } else {
                // Disabled before delegating so the activity's back dispatch does not route the
                // press straight back into this callback and loop.
                this.isEnabled = false
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_payment_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analytics.trackEvent("pageview_payment_info")

        // Without a reward the screen behaves like a back press and returns before any view,
        // adapter or observer is set up.
        val reward = cashReward ?: run {
            onBackPressedCallback.handleOnBackPressed()
            return
        }

        view.findViewById<ImageView>(R.id.btnBack)?.onSingleClick {
            onBackPressedCallback.handleOnBackPressed()
        }

        btnNext = view.findViewById<Button>(R.id.btnNext)

        val tvTerms = view.findViewById<TextView>(R.id.tvTerms)

        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        // Tied to viewLifecycleOwner, so the callback is removed automatically when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        val adapterListener = object : AdapterListener {
            // Each choice makes Next visible and binds its click to the payment passed in this
            // call, so Next proceeds with the method picked most recently.
            override fun onChooseSavedMethod(payment: Payment) {
                btnNext?.visible()
                btnNext?.onSingleClick {
                    automationViewModel.proceedPayment(reward, payment)
                }
            }

            override fun onAddMethod(methodType: PaymentMethodType) {
                // The when is used as a value with no else branch, so it must cover every
                // PaymentMethodType subtype; a new subtype needs a branch here.
                val event = when (methodType) {
                    is PaymentMethodType.Card -> {
                        PaymentAutomationViewModel.NavigationEvent.OpenAddCard(reward)
                    }
                    is PaymentMethodType.Wire -> {
                        PaymentAutomationViewModel.NavigationEvent.OpenAddWire(reward)
                    }
                    is PaymentMethodType.PayPal -> {
                        PaymentAutomationViewModel.NavigationEvent.OpenAddPayPal(reward)
                    }
                }
                // postValue hands the event to the main thread asynchronously; if two events are
                // posted before delivery, only the last one is seen by observers.
                automationViewModel.navigationEmitter.postValue(event)
            }
        }

        // Each delegate accepts exactly one PaymentSection subtype through isForViewType, so every
        // section in the list is drawn by the matching delegate.
        val adapter = DelegateAdapter(SectionDiff).apply {
            addDelegate(SavedMethodsSectionDelegate(adapterListener))
            addDelegate(AddMethodsSectionDelegate(adapterListener))
            addDelegate(SavedMethodsDescriptionSectionDelegate())
        }

        recyclerView?.layoutManager = LinearLayoutManager(
            view.context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView?.adapter = adapter

        // Each emission replaces the whole list, and SectionDiff decides which rows change.
        viewModel.paymentInfoEmitter.observe(viewLifecycleOwner) { sections ->
            adapter.submitList(sections)
        }

        // Called after the observer is attached, so the emitted sections reach the adapter.
        viewModel.loadPaymentInfo()
    }

    class SavedMethodsSectionDelegate(
        private val listener: AdapterListener
    ) : IAdapterDelegate<RecyclerView.ViewHolder> {
        /**
         * One fixed view group per method type; bind only ever calls visible() on these groups and
         * dividers.
         */
        class VH(view: View): ViewHolder(view) {
            val vgPayPalMethod: View = view.findViewById(R.id.vgPayPalMethod)
            val tvPayPalName: TextView = view.findViewById(R.id.tvPayPalName)
            val rbPayPal: RadioButton = view.findViewById(R.id.rbPayPal)
            val divider: View = view.findViewById(R.id.divider)
            val vgWireMethod: View = view.findViewById(R.id.vgWireMethod)
            val tvWireName: TextView = view.findViewById(R.id.tvWireName)
            val rbWire: RadioButton = view.findViewById(R.id.rbWire)
            val vgCardMethod: View = view.findViewById(R.id.vgCardMethod)
            val tvCardName: TextView = view.findViewById(R.id.tvCardName)
            val rbCard: RadioButton = view.findViewById(R.id.rbCard)
            val divider2: View = view.findViewById(R.id.divider2)
        }

        override fun isForViewType(item: Any?): Boolean = item is PaymentSection.SavedMethods

        override fun onBind(viewHolder: ViewHolder, item: Any?, payloads: Any?) {
            if (item !is PaymentSection.SavedMethods || viewHolder !is VH) {
                return
            }

            // Walks the list from last to first. Each type writes into its single fixed row, so
            // with two entries of the same type the one earlier in the list is bound last and
            // wins. For example, with [PayPal A, PayPal B], B is bound first and A then overwrites
            // it.
            item.list.reversed().forEachIndexed { index, payment ->
                when (payment) {
                    is Payment.PayPal -> {
                        viewHolder.vgPayPalMethod.visible()

                        // Masks every character after the first three, up to '@'
                        val paypalName = Regex("(^[^@]{3}|(?!^)\\G)[^@]")
                            .replace(payment.paypalEmailOrLink, "\$1*")

                        viewHolder.tvPayPalName.text = viewHolder.itemView.context.getString(
                            R.string.common_pay_pal
                        ) + " " + paypalName

                        // The three radio buttons are not in a shared group, so checking one
                        // clears the other two by hand. Those clears fire their own listeners with
                        // isChecked false, which the if ignores.
                        viewHolder.rbPayPal.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                listener.onChooseSavedMethod(payment)

                                viewHolder.rbWire.isChecked = false
                                viewHolder.rbCard.isChecked = false
                            }
                        }
                    }
                    is Payment.Wire -> {
                        // The divider above the wire row appears only when a PayPal row is also
                        // shown.
                        if (item.list.filterIsInstance<Payment.PayPal>().isNotEmpty()) {
                            viewHolder.divider.visible()
                        }

                        viewHolder.vgWireMethod.visible()

                        // paymentType 1 shows the IBAN label plus the first two and last four
                        // characters, for example AB12345678 becomes "AB...5678". Type 2 shows the
                        // same shortened identifier without a label, and any other value shows
                        // only the generic wire label.
                        val wireName = when (payment.paymentType) {
                            1 -> {
                                viewHolder.itemView.context.getString(R.string.common_iban) + " " +
                                    payment.paymentIdentifier?.take(2) + "..." +
                                    payment.paymentIdentifier?.takeLast(4)
                            }
                            2 -> {
                                payment.paymentIdentifier?.take(2) + "..." +
                                    payment.paymentIdentifier?.takeLast(4)
                            }
                            else -> {
                                viewHolder.itemView.context.getString(R.string.common_wire)
                            }
                        }

                        viewHolder.tvWireName.text = wireName

                        viewHolder.rbWire.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                listener.onChooseSavedMethod(payment)

                                viewHolder.rbPayPal.isChecked = false
                                viewHolder.rbCard.isChecked = false
                            }
                        }
                    }
                    is Payment.Card -> {
                        viewHolder.vgCardMethod.visible()

                        // divider2 separates the card row from the rows above it, so it is needed
                        // only if a PayPal or wire row exists.
                        val hasOtherPaymentMethods = item.list.filterIsInstance<Payment.PayPal>().isNotEmpty() ||
                            item.list.filterIsInstance<Payment.Wire>().isNotEmpty()

                        if (hasOtherPaymentMethods) {
                            viewHolder.divider2.visible()
                        }

                        // Masks the middle eight digits of a 16-digit card number
                        val cardName = Regex("\\b(\\d{4})(\\d{8})(\\d{4})")
                            .replace(payment.cardNumber, "\$1****\$3")

                        // Four stars replace the eight middle digits, so 1234567812345678 becomes
                        // 1234****5678. A number without a run of sixteen digits, such as one with
                        // spaces, is shown unchanged.
                        viewHolder.tvCardName.text = viewHolder.itemView.context.getString(
                            R.string.common_debit_card
                        ) + " " + cardName

                        viewHolder.rbCard.setOnCheckedChangeListener { _, isChecked ->
                            if (isChecked) {
                                listener.onChooseSavedMethod(payment)

                                viewHolder.rbWire.isChecked = false
                                viewHolder.rbPayPal.isChecked = false
                            }
                        }
                    }
                }
            }
        }

        override fun createViewHolder(view: View): ViewHolder = VH(view)

        override fun layoutId(): Int = R.layout.fragment_payment_info_sevad_methods_item
    }

    class AddMethodsSectionDelegate(
        private val listener: AdapterListener
    ) : IAdapterDelegate<RecyclerView.ViewHolder> {
        class VH(view: View): ViewHolder(view) {
            val tvWire: TextView = view.findViewById(R.id.tvWire)
            val divider: View = view.findViewById(R.id.divider)
            val tvPayPal: TextView = view.findViewById(R.id.tvPayPal)
            val divider2: View = view.findViewById(R.id.divider2)
            val tvDebitCard: TextView = view.findViewById(R.id.tvDebitCard)
        }

        override fun isForViewType(item: Any?): Boolean = item is PaymentSection.AddMethods

        override fun onBind(viewHolder: ViewHolder, item: Any?, payloads: Any?) {
            if (item !is PaymentSection.AddMethods || viewHolder !is VH) {
                return
            }

            // Only the types in the list are revealed. Wire and card also turn on their divider,
            // and each revealed view reports its own type through onAddMethod.
            item.list.forEach { paymentMethodType ->
                val typeView = when (paymentMethodType) {
                    is PaymentMethodType.Wire -> {
                        viewHolder.tvWire.visible()
                        viewHolder.divider.visible()

                        viewHolder.tvWire
                    }
                    is PaymentMethodType.PayPal -> {
                        viewHolder.tvPayPal.visible()

                        viewHolder.tvPayPal
                    }
                    is PaymentMethodType.Card -> {
                        viewHolder.divider2.visible()
                        viewHolder.tvDebitCard.visible()

                        viewHolder.tvDebitCard
                    }
                }

                typeView.onSingleClick {
                    listener.onAddMethod(paymentMethodType)
                }
            }
        }

        override fun createViewHolder(view: View): ViewHolder = VH(view)

        override fun layoutId(): Int = R.layout.fragment_payment_info_add_method_item
    }

    /**
     * Static explanatory row: it has no data to bind, so onBind does nothing.
     */
    class SavedMethodsDescriptionSectionDelegate: IAdapterDelegate<RecyclerView.ViewHolder> {
        class VH(view: View): ViewHolder(view)

        override fun isForViewType(item: Any?): Boolean = item is PaymentSection.SavedMethodsDescription

        override fun onBind(viewHolder: ViewHolder, item: Any?, payloads: Any?) = Unit

        override fun createViewHolder(view: View): ViewHolder = VH(view)

        override fun layoutId(): Int = R.layout.fragment_payment_info_saved_methods_description
    }

    /**
     * Both checks use equals, so a section whose content changes counts as a different item, and
     * the list removes and reinserts it rather than updating it in place.
     */
    object SectionDiff : DiffUtil.ItemCallback<PaymentSection>() {
        override fun areItemsTheSame(oldItem: PaymentSection, newItem: PaymentSection): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: PaymentSection, newItem: PaymentSection): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Path from the section rows back to the fragment, which turns the events into Next button
     * wiring or navigation.
     */
    interface AdapterListener {
        fun onChooseSavedMethod(payment: Payment)
        fun onAddMethod(methodType: PaymentMethodType)
    }
}
