/*
 * Shows a list of referral members in a RecyclerView, picking the row layout from each member's
 * buttonType. NONE gives a simple row and CHAT gives a row with a chat button; any other type gets
 * an EmptyViewHolder that is never filled in. A new list is diffed by userId, and a matched row is
 * rebound when the member is no longer equal to its old value. Taps on an avatar always go to the
 * listener's onClickOpenProfile. Taps on the chat button go to onClickChat, but only when the
 * member's buttonActive is true. Every bound row hides its divider when it is the last item in the
 * adapter.
 */
package com.peltaza.app.streams.components.center.refferal.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.streams.components.center.refferal.data.model.ReferralModel.ReferralItem.MyReferralMembers.Member
import com.peltaza.app.ui.adapters.EmptyViewHolder
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.setVisible
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The listener passed in here receives every profile and chat tap from every row.
 */
class ReferralMembersAdapter(val listener: Listener) :
    ListAdapter<Member, RecyclerView.ViewHolder>(diff) {

    companion object {
        val diff = object : DiffUtil.ItemCallback<Member>() {
            override fun areItemsTheSame(
                oldItem: Member,
                newItem: Member
            ): Boolean {
                return oldItem.userId == newItem.userId
            }

            override fun areContentsTheSame(
                oldItem: Member,
                newItem: Member
            ): Boolean {
                // A matched row is rebound when any of its fields changes between lists.
                return oldItem == newItem
            }
        }
    }

    /**
     * Maps NONE to 2 and CHAT to 3, which onCreateViewHolder uses to pick a layout; any other
     * button type gives -1, which falls to the empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return when(getItem(position).buttonType) {
            Member.ButtonType.NONE -> 2
            Member.ButtonType.CHAT -> 3
            else -> -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            2 -> ReferralSimpleMemberVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_stream_referral_item_member_simple_item, parent, false
                )
            )
            3 -> ReferralChatMemberVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_stream_referral_item_member_chat_item, parent, false
                )
            )
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onBindViewHolder's when has no branch for EmptyViewHolder, so rows for other button
        // types are left as they were created.
        val data = getItem(position) ?: return

        when (holder) {
            is ReferralClaimMemberVH -> {
                // Claim rows are never created by onCreateViewHolder
            }
            is ReferralSimpleMemberVH -> holder.apply {
                civAvatar.glide(data.avatar)
                ivOnline.setVisible(data.userOnline)
                tvTitle.text = data.currentStatus
                tvSubtitle.text = data.userName

                // btnAction2 and the title are given an empty click handler, so tapping them in a
                // simple row does nothing.
                val none: (View) -> Unit = {}
                btnAction2.onSingleClick(none)
                tvTitle.onSingleClick(none)

                // The lambda captures the member from this bind, so a recycled row reports the
                // member it currently shows.
                civAvatar.onSingleClick {
                    listener.onClickOpenProfile(data)
                }

                // Hides the divider only on the final row; with 5 items, position 4 gives 4 + 1 ==
                // 5, so it is hidden there and shown on rows 0 to 3.
                if (bindingAdapterPosition + 1 == this.bindingAdapter?.itemCount) {
                    viewDivider.gone()
                } else {
                    viewDivider.visible()
                }
            }
            is ReferralChatMemberVH -> holder.apply {
                // Clears the chat button's handler before rebinding, so a recycled row starts with
                // no handler left over from an earlier member.
                btnAction.setOnClickListener(null)

                civAvatar.glide(data.avatar)
                ivOnline.setVisible(data.userOnline)
                tvTitle.text = data.currentStatus
                tvSubtitle.text = data.userName

                val none: (View) -> Unit = {}
                btnAction2.onSingleClick(none)
                tvTitle.onSingleClick(none)

                civAvatar.onSingleClick {
                    listener.onClickOpenProfile(data)
                }

                // An inactive member gets a disabled button with its handler removed, so
                // onClickChat is only reached for members whose buttonActive is true.
                if (data.buttonActive) {
                    btnAction.isEnabled = true
                    btnAction.onSingleClick {
                        listener.onClickChat(data)
                    }
                } else {
                    btnAction.isEnabled = false
                    btnAction.setOnClickListener(null)
                }

                // This uses the same last-row rule as the simple row, so the divider looks the
                // same whichever row type ends the list.
                if (bindingAdapterPosition + 1 == this.bindingAdapter?.itemCount) {
                    viewDivider.gone()
                } else {
                    viewDivider.visible()
                }
            }
        }
    }

    class ReferralClaimMemberVH protected constructor(view: View) :
        RecyclerView.ViewHolder(view)

    class ReferralSimpleMemberVH(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val ivOnline: ImageView = view.findViewById(R.id.ivOnline)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val viewDivider: View = view.findViewById(R.id.viewDivider)
        val btnAction2: View = view.findViewById(R.id.btnAction2)
    }

    /**
     * Holds the same views as the simple row, plus btnAction, the chat button.
     */
    class ReferralChatMemberVH(view: View) : RecyclerView.ViewHolder(view) {
        val civAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
        val ivOnline: ImageView = view.findViewById(R.id.ivOnline)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val btnAction: Button = view.findViewById(R.id.btnAction)
        val viewDivider: View = view.findViewById(R.id.viewDivider)
        val btnAction2: View = view.findViewById(R.id.btnAction2)
    }

    /**
     * The host implements this interface. Each call gets the Member bound to the row that was
     * tapped.
     */
    interface Listener {
        fun onClickOpenProfile(member: Member)
        fun onClickChat(member: Member)
    }
}
