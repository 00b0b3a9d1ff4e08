/*
 * Shows a referral screen as one list of mixed ReferralItem subtypes, giving each subtype its own
 * view type, layout and view holder. getItemViewType turns the item's subtype into a constant,
 * onCreateViewHolder inflates the layout for that constant, and onBindViewHolder fills a holder
 * only when the item's subtype and the holder's class match. Every user action (applying or
 * copying a code, focusing the input, opening earnings, and member events from the nested list)
 * goes to the one Listener given to the constructor. Two holders host nested RecyclerViews with
 * their own adapters, and the diff callback makes every resubmitted list rebind each matched row.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.adapter

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.closeKeyBoard

import org.jetbrains.anko.sdk27.coroutines.onFocusChange

/**
 * The listener is kept for the adapter's whole life and handed to holders on each bind, so they
 * never keep their own copy between binds.
 */
class ReferralAdapter(val listener: Listener) :
    ListAdapter<ReferralModel.ReferralItem, RecyclerView.ViewHolder>(diff) {

    /**
     * Extends ReferralMembersAdapter.Listener so the same object can be passed straight to the
     * nested members adapter in ReferralMembersVH.
     */
    interface Listener : ReferralMembersAdapter.Listener {
        fun onClickApplyCode(code: String)
        fun onFocusCodeInput(view: View, hasFocus: Boolean, position: Int)
        fun onClickCopyCode(code: ReferralModel.ReferralItem.YourCode)
        fun onClickOpenAllTimeEarnings(item: ReferralModel.ReferralItem.MyReferralDiamonds)
        fun onClickOpenCurrentMonthEarnings(item: ReferralModel.ReferralItem.MyReferralDiamonds)
    }

    /**
     * Returns one of seven constants, one per handled subtype; any other subtype throws. A new
     * subtype therefore needs a branch here, in onCreateViewHolder and in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is ReferralModel.ReferralItem.ReferralMembers -> VIEW_TYPE_REFERRAL_MEMBERS
            is ReferralModel.ReferralItem.HowToRefer -> VIEW_TYPE_INFO
            is ReferralModel.ReferralItem.Condition -> VIEW_TYPE_CONDITION
            is ReferralModel.ReferralItem.ApplyCode -> VIEW_TYPE_REFERRAL_CODE_INPUT
            is ReferralModel.ReferralItem.MyReferralDiamonds -> VIEW_TYPE_MY_DIAMONDS
            is ReferralModel.ReferralItem.MyReferralMembers -> VIEW_TYPE_MY_REFERRAL_MEMBERS
            is ReferralModel.ReferralItem.YourCode -> VIEW_TYPE_YOUR_CODE
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * getItemViewType only ever returns the seven constants, so each one reaches its own layout;
     * any other value gets an EmptyViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_REFERRAL_MEMBERS -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_header, parent, false)
                HeaderVH(view)
            }
            VIEW_TYPE_INFO -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_info, parent, false)
                InfoVH(view)
            }
            VIEW_TYPE_CONDITION -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_conditions, parent, false)
                ConditionVH(view)
            }
            VIEW_TYPE_REFERRAL_CODE_INPUT -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_referral_code_input, parent, false)
                ReferralCodeInputVH(view)
            }
            VIEW_TYPE_MY_DIAMONDS -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_referral_earnings, parent, false)
                ReferralEarningsVH(view)
            }
            VIEW_TYPE_MY_REFERRAL_MEMBERS -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_referral_members, parent, false)
                ReferralMembersVH(view)
            }
            VIEW_TYPE_YOUR_CODE -> {
                val view = inflater.inflate(R.layout.fragment_stream_referral_item_your_referral_code, parent, false)
                YourCodeVH(view)
            }
            else -> {
                EmptyViewHolder(parent.context)
            }
        }
    }

    /**
     * Each branch checks both the item subtype and the holder class, so a mismatched pair matches
     * no branch and the holder keeps whatever it showed before. The header row is filled inline
     * here; the other rows go through their holders' bind methods.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when {
            item is ReferralModel.ReferralItem.ReferralMembers && holder is HeaderVH -> {
                holder.tvTitle.text = holder.itemView.context.getString(R.string.stream_referral_referral_member_title)
                // The member count is passed as the format argument of the string resource.
                val message = holder.itemView.context.getString(
                    R.string.stream_referral_member_count,
                    item.members
                )
                val description = item.description
                // The flag is a nullable Boolean, so both null and false select the unselected
                // circle.
                if (item.referralSystemActive == true) {
                    holder.ivLogo.setBackgroundResource(R.drawable.bg_circle_gradient_referral)
                } else {
                    holder.ivLogo.setBackgroundResource(R.drawable.circle_indicator_unselected)
                }

                holder.tvMembersCount.text = message
                holder.tvInfo.text = description
            }
            item is ReferralModel.ReferralItem.MyReferralMembers && holder is ReferralMembersVH -> {
                holder.bind(item, listener)
            }
            item is ReferralModel.ReferralItem.MyReferralDiamonds && holder is ReferralEarningsVH -> {
                holder.bind(item, listener)
            }
            item is ReferralModel.ReferralItem.HowToRefer && holder is InfoVH -> {
                holder.bind(item)
            }
            item is ReferralModel.ReferralItem.Condition && holder is ConditionVH -> {
                holder.bind(item)
            }
            item is ReferralModel.ReferralItem.ApplyCode && holder is ReferralCodeInputVH -> {
                holder.bind(item, listener)
            }
            item is ReferralModel.ReferralItem.YourCode && holder is YourCodeVH -> {
                holder.bind(item, listener)
            }
        }
    }

    /**
     * The layout manager and inner adapter are created once per holder and reused on every bind;
     * only the sections list is resubmitted.
     */
    class InfoVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        val adapter = ReferralInfoSectionsAdapter()

        fun bind(item: ReferralModel.ReferralItem.HowToRefer) {
            tvTitle.text = item.title
            // A LayoutManager can belong to only one RecyclerView at a time, so each holder builds
            // its own instance and never shares it.
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            adapter.submitList(item.sections)
        }
    }

    /**
     * Has no bind method; onBindViewHolder fills these views directly.
     */
    class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val ivLogo: ImageView = view.findViewById(R.id.ivLogo)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvMembersCount: TextView = view.findViewById(R.id.tvMembersCount)
        val tvInfo: TextView = view.findViewById(R.id.tvInfo)
    }

    class ConditionVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)

        fun bind(item: ReferralModel.ReferralItem.Condition) {
            tvTitle.text = item.title
            tvSubtitle.text = item.description
        }
    }

    class YourCodeVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvCode: TextView = view.findViewById(R.id.tvCode)
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
        val btnCopyCode: Button = view.findViewById(R.id.btnCopyCode)

        fun bind(
            item: ReferralModel.ReferralItem.YourCode,
            listener: Listener
        ) {
            // A null code becomes an empty string before it is formatted into the resource text.
            tvCode.text = itemView.context.getString(
                R.string.stream_referral_referral_code,
                item.code.orEmpty()
            )
            tvDescription.text = item.description
            // The click handler is replaced on each bind, so it always sends the item currently
            // bound rather than an older one; the listener gets the whole item, not just the code.
            btnCopyCode.onSingleClick {
                listener.onClickCopyCode(item)
            }
        }
    }

    class ReferralEarningsVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val cvAllTime: CardView = view.findViewById(R.id.cvAllTime)
        val tvAllTimeCount: TextView = view.findViewById(R.id.tvAllTimeCount)
        val cvCurrentMonth: CardView = view.findViewById(R.id.cvCurrentMonth)
        val tvCurrentMonthCount: TextView = view.findViewById(R.id.tvCurrentMonthCount)

        /**
         * Both counts are shown with toString, and both cards send the same item to different
         * listener methods.
         */
        fun bind(item: ReferralModel.ReferralItem.MyReferralDiamonds, listener: ReferralAdapter.Listener) {
            tvTitle.text = item.title
            tvAllTimeCount.text = item.allTimeDiamonds.toString()
            cvAllTime.onSingleClick {
                listener.onClickOpenAllTimeEarnings(item)
            }
            tvCurrentMonthCount.text = item.currentMonthDiamonds.toString()
            cvCurrentMonth.onSingleClick {
                listener.onClickOpenCurrentMonthEarnings(item)
            }
        }
    }

    class ReferralCodeInputVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val etReferralCode: EditText = view.findViewById(R.id.etReferralCode)
        val btnApply: Button = view.findViewById(R.id.btnApply)

        init {
            // Added once per holder: it only reads the text and this holder's button. The button
            // is enabled only while the field has text; with null text, s.toString() is "null"
            // and the button stays enabled.
            etReferralCode.doOnTextChanged { s, _, _, _ -> btnApply.isEnabled = s.toString().isNotEmpty() }
        }

        /**
         * Editor-action, focus and click handlers are replaced on each bind so they use the
         * current listener; the text watcher is set up in init instead, because doOnTextChanged
         * adds a new watcher on every call.
         */
        fun bind(item: ReferralModel.ReferralItem.ApplyCode, listener: ReferralAdapter.Listener) {
            // The text is read before the field is cleared, since clearing first would send an
            // empty code. Setting the text to null empties the field, and the watcher from init
            // then disables the apply button again.
            val clickListener: (View) -> Unit = {
                listener.onClickApplyCode(etReferralCode.text.toString())
                etReferralCode.text = null
                etReferralCode.context.closeKeyBoard(etReferralCode)
            }
            // The position is read when focus changes, not at bind time, so it follows moves in
            // the list; it is RecyclerView.NO_POSITION (-1) while the holder has no adapter
            // position.
            etReferralCode.onFocusChange { view, hasFocus ->
                listener.onFocusCodeInput(view, hasFocus, bindingAdapterPosition)
            }
            // A hardware Enter key event or the IME Done action submits the code. Returning false
            // leaves the event unconsumed, so the default handling still runs.
            etReferralCode.setOnEditorActionListener { view, actionId, event ->
                if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard path skips the button and its enabled state, so it needs its
                    // own empty-text check. For example, pressing Done on an empty field sends
                    // nothing.
                    if (etReferralCode.text.isNotEmpty()) {
                        clickListener.invoke(view)
                    }
                }
                false
            }
            tvTitle.text = item.title
            tvSubtitle.text = item.description
            // The button and the keyboard action share one lambda, so both clear the field and
            // close the keyboard the same way.
            btnApply.onSingleClick(clickListener)
        }
    }

    /**
     * Unlike InfoVH, this holder builds a new ReferralMembersAdapter on each bind, because the
     * listener only arrives with bind; the layout manager is still reused.
     */
    class ReferralMembersVH(view: View) : RecyclerView.ViewHolder(view) {

        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)

        fun bind(
            item: ReferralModel.ReferralItem.MyReferralMembers,
            listener: ReferralMembersAdapter.Listener
        ) {
            tvTitle.text = item.title
            val adapter = ReferralMembersAdapter(listener)
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter
            adapter.submitList(item.members)
        }
    }

    companion object {
        /**
         * These values are the view-type keys used by getItemViewType and onCreateViewHolder and
         * must stay distinct from one another.
         */
        private const val VIEW_TYPE_REFERRAL_MEMBERS = 1
        private const val VIEW_TYPE_INFO = 2
        private const val VIEW_TYPE_CONDITION = 3
        private const val VIEW_TYPE_REFERRAL_CODE_INPUT = 4
        private const val VIEW_TYPE_MY_DIAMONDS = 5
        private const val VIEW_TYPE_MY_REFERRAL_MEMBERS = 6
        private const val VIEW_TYPE_YOUR_CODE = 7
        val diff = object : DiffUtil.ItemCallback<ReferralModel.ReferralItem>() {
            override fun areItemsTheSame(
                oldItem: ReferralModel.ReferralItem,
                newItem: ReferralModel.ReferralItem
            ): Boolean {
                // Two items count as the same row whenever they share a subtype. For example, two
                // Condition entries cannot be told apart, so swapping them shows up as a content
                // change, not a move.
                return oldItem::class == newItem::class
            }

            override fun areContentsTheSame(
                oldItem: ReferralModel.ReferralItem,
                newItem: ReferralModel.ReferralItem
            ): Boolean {
                // Always false, so every matched row is marked changed and rebound after each
                // submitList, which also reruns the nested lists' submitList calls.
                return false
            }
        }
    }
}
