/*
 * Lists earned-diamond rows in a RecyclerView. Each row shows current plus earned against max, the
 * earned amount, an active or grey diamond icon, and a progress bar that animates from current up
 * to current plus earned. Clicking any row asks the listener to show the diamonds tutorial. Each
 * holder keeps its running animator so that a rebind can cancel it first.
 */
package com.peltaza.app.feature.streams.fragments.streamer.statistic

import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.feature.streams.remote.response.Diamonds
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.widget.image.RoundedCornersImageView

class DiamondsEarnedAdapter(
    private val listener: DiamondsEarnedAdapterListener
) : ListAdapter<Diamonds.EarnedDiamonds, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Row identity is the current value alone, while content changes are detected by full
         * equality of the item.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Diamonds.EarnedDiamonds>() {
            override fun areContentsTheSame(
                oldItem: Diamonds.EarnedDiamonds,
                newItem: Diamonds.EarnedDiamonds
            ): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(
                oldItem: Diamonds.EarnedDiamonds,
                newItem: Diamonds.EarnedDiamonds
            ): Boolean {
                return oldItem.current == newItem.current
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_statistic_diamond_earned, parent, false)

        return DiamondsEarnedVH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as DiamondsEarnedVH
        val item = getItem(position)

        val listener = this.listener

        viewHolder.itemView.onSingleClick { listener.showDiamondsTutorial() }

        // A row is active only when earned is positive, so zero or negative earned gets the grey
        // icon.
        val isActive = if (item.earned > 0) true else false

        // Shows the total after earning: current 30, earned 20 and max 100 give "50 / 100".
        viewHolder.diamondEarnedStatus.text = "${item.current + item.earned} / ${item.max}"
        viewHolder.diamondEarned.text = "+${item.earned}"

        if (isActive) {
            viewHolder.diamondIconStatus.setImageResource(R.drawable.ic_feature_diamond_blue)
            viewHolder.diamondIconStatus.setBackgroundResource(R.drawable.bg_diamod_active_status_icon)
        } else {
            viewHolder.diamondIconStatus.setImageResource(R.drawable.ic_diamond_grey)
            // Clears any active background drawable left from an earlier bind before applying the
            // translucent grey colour.
            viewHolder.diamondIconStatus.setBackgroundResource(0)
            viewHolder.diamondIconStatus.setBackgroundColor(Color.parseColor("#3DCACACA"))
        }

        // Holders are recycled, so an animation still running from a previous bind is stopped
        // before the bar is reset to this item's values.
        viewHolder.progressAnimator?.cancel()
        viewHolder.diamondProgress.max = item.max
        viewHolder.diamondProgress.progress = item.current

        // Animates progress from current to current plus earned (for example, 30 to 50), after a
        // 500 ms delay and over 1000 ms. ProgressBar clamps any value above max.
        val animation = ObjectAnimator.ofInt(
            viewHolder.diamondProgress,
            "progress",
            viewHolder.diamondProgress.progress,
            viewHolder.diamondProgress.progress + item.earned
        )

        animation.duration = 1000
        animation.startDelay = 500
        viewHolder.progressAnimator = animation
        animation.start()
    }

    class DiamondsEarnedVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val diamondEarnedStatus = itemView.findViewById<TextView>(R.id.diamonds_earned_status)
        val diamondEarned = itemView.findViewById<TextView>(R.id.diamond_earned)

        val diamondIconStatus =
            itemView.findViewById<RoundedCornersImageView>(R.id.diamond_icon_status)

        val diamondProgress = itemView.findViewById<ProgressBar>(R.id.diamond_earned_progress)

        /**
         * Holds the animator started in the last bind so that the next bind can cancel it.
         */
        var progressAnimator: ObjectAnimator? = null
    }

    /**
     * Implemented by the host to react to row clicks.
     */
    interface DiamondsEarnedAdapterListener {
        fun showDiamondsTutorial()
    }
}
