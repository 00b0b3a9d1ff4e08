/*
 * Binds a ClaimMeLevelEntity to a row with an icon, a progress title, a subtitle, a divider and
 * one button. For type 2 entries the button is either "watch" or "claim", depending on progress;
 * for other types it says claim and is hidden. A click on the button goes to the
 * MeLevelAdapterListener given to the constructor.
 */
package com.peltaza.app.streamlevelsystem.me.adapter

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.streamlevelsystem.me.entity.ClaimMeLevelEntity
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.invisible
import com.peltaza.app.ui.visible

class MeLevelClaimDelegate(val listener: MeLevelAdapterListener) : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun isForViewType(item: Any?): Boolean = item is ClaimMeLevelEntity

    override fun layoutId(): Int = R.layout.item_me_level_claim

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = MeLevelClaimViewHolder(view, listener)

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        viewHolder as MeLevelClaimViewHolder
        item as ClaimMeLevelEntity
        // A target of zero or less is never met. For example, 5 of 5 counts as achieved and 4 of 5
        // does not.
        val isAchieved = item.achievementCount > 0 && item.currentCount >= item.achievementCount
        // type 2 entries offer a rewarded ad until the achievement is reached
        val showWatchAd = (item.type == 2) && !isAchieved
        // This is true only for type 2. Other types always pass false to claim, even when their
        // target is reached.
        val achieved = (item.type == 2) && isAchieved

        if (showWatchAd) {
            viewHolder.claimButton.text = viewHolder.itemView.context.getString(R.string.ls_level_system_watch)
            // A locked ad is only dimmed. The tap still reaches watchAd with lockWatchAd, so the
            // listener decides what to do.
            viewHolder.claimButton.alpha = if (item.lockWatchAd) 0.5f else 1f
            viewHolder.claimButton.setTextColor(Color.BLACK)
            viewHolder.claimButton.backgroundTintList = ContextCompat.getColorStateList(
                viewHolder.itemView.context,
                R.color.grey_4
            )
        } else {
            viewHolder.claimButton.text = viewHolder.itemView.context.getString(R.string.claim)
            viewHolder.claimButton.isEnabled = true
            viewHolder.claimButton.alpha = 1f
            viewHolder.claimButton.setTextColor(Color.WHITE)
            viewHolder.claimButton.backgroundTintList = ContextCompat.getColorStateList(
                viewHolder.itemView.context,
                R.color.colorAccent
            )
        }

        // The button shows when the target is reached or an ad is offered. An unreached entry of
        // another type hides it.
        if (isAchieved || showWatchAd) {
            viewHolder.claimButton.visible()
        } else {
            viewHolder.claimButton.invisible()
        }

        viewHolder.claimIcon.glide(if (isAchieved) {
            item.activeIcon
        } else {
            item.inActiveIcon
        }, true)
        // Placeholders are matched ignoring case. For example, "{current}/{max}" with 3 of 10
        // becomes "3/10".
        viewHolder.claimTitle.setText(
            item.title.replace("{current}", item.currentCount.toString(), true)
                .replace("{max}", item.achievementCount.toString(), true)
        )
        viewHolder.claimExperience.setText(item.subTitle)
        if (item.showDivider) {
            viewHolder.claimDivider.visible()
        } else {
            viewHolder.claimDivider.invisible()
        }
        // The click handler keeps this bind's item, showWatchAd and achieved. Each bind replaces
        // it, so a recycled row fires only for its current entry.
        viewHolder.claimButton.setOnClickListener {
            if (showWatchAd) {
                viewHolder.listener.watchAd(item.id, item.lockWatchAd)
            } else {
                viewHolder.listener.claim(item.id, achieved)
            }
        }
    }
}
