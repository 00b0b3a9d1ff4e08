/*
 * Cash rewards and exchange rewards share one view type and one row layout in a ListAdapter list.
 * onBindViewHolder first sets the fields common to both kinds: icon, background and button enabled
 * state. It then branches on the reward's subtype to fill the texts and route the button tap. DIFF
 * decides which rows are kept, moved or rebound when a new list is submitted.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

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
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.ui.anko.onSingleClick

/**
 * Rows of the cash and exchange reward cards: the reward's icon on its background, its amount or
 * title, what it costs, and a claim button enabled only for rewards the server marks enabled.
 */
class MyDiamondsRewardAdapter(private val listener: Listener) :
    ListAdapter<MyDiamondsInfoModel.Reward, MyDiamondsRewardAdapter.RewardViewHolder>(DIFF) {

    /**
     * Each method receives the reward already cast to its subtype, so the host needs no type
     * check.
     */
    interface Listener {
        fun onClickClaimCashReward(reward: MyDiamondsInfoModel.Reward.CashReward)
        fun onClickExchangeReward(reward: MyDiamondsInfoModel.Reward.ExchangeReward)
    }

    class RewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val btnClaim: Button = view.findViewById(R.id.btnClaim)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
        return RewardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_my_diamonds_reward, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        val item = getItem(position)
        holder.ivIcon.setImageResource(item.iconRes)
        holder.ivIcon.setBackgroundResource(item.backgroundRes)
        // The enabled state is read from the item on every bind, so a recycled row never keeps the
        // state of the reward it showed before.
        holder.btnClaim.isEnabled = item.enabled
        // Cash rows show the reward amount over the required diamonds. Exchange rows show a title
        // and subtitle. Each kind wires the button to its own listener method.
        when (item) {
            is MyDiamondsInfoModel.Reward.CashReward -> {
                holder.tvTitle.text = item.rewardAmount
                holder.tvSubtitle.text = item.requiredDiamonds
                // Setting the click listener on each bind replaces the one from the row's previous
                // item.
                holder.btnClaim.onSingleClick { listener.onClickClaimCashReward(item) }
            }
            is MyDiamondsInfoModel.Reward.ExchangeReward -> {
                holder.tvTitle.text = item.title
                holder.tvSubtitle.text = item.subTitle
                holder.btnClaim.onSingleClick { listener.onClickExchangeReward(item) }
            }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MyDiamondsInfoModel.Reward>() {
            // The class is compared as well as the id. A CashReward and an ExchangeReward that
            // both have id 3 count as different rows, so one is removed and the other inserted
            // rather than rebound.
            override fun areItemsTheSame(
                oldItem: MyDiamondsInfoModel.Reward,
                newItem: MyDiamondsInfoModel.Reward
            ): Boolean = oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id

            // Contents are compared with equals, so any change in amount, cost, icon or enabled
            // flag rebinds the row.
            override fun areContentsTheSame(
                oldItem: MyDiamondsInfoModel.Reward,
                newItem: MyDiamondsInfoModel.Reward
            ): Boolean = oldItem == newItem
        }
    }
}
