/*
 * Renders a contest screen in a RecyclerView from a list of Contest items, with each subtype
 * mapped to its own view type, holder and bind routine. getItemViewType and onCreateViewHolder
 * share the numbers 0 to 5. That shared mapping lets onBindViewHolder cast each item to the
 * subtype its holder was built for. Header binding starts a countdown timer stored on the holder,
 * and onViewRecycled cancels it. Rules and rewards rows are built in code and appended to the
 * holder's root view, while the leaderboard section hosts a nested list that takes no touches.
 */
package com.peltaza.app.stream.components.contest.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.RequestManager
import com.peltaza.app.R
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver
import com.peltaza.app.leaderboard.ui.adapter.StreamersLeaderBoardAdapter
import com.peltaza.app.stream.components.contest.adapter.vh.ContestAboutViewHolder
import com.peltaza.app.stream.components.contest.adapter.vh.ContestHeaderViewHolder
import com.peltaza.app.stream.components.contest.adapter.vh.ContestLeaderBoardViewHolder
import com.peltaza.app.stream.components.contest.adapter.vh.ContestRewardsViewHolder
import com.peltaza.app.stream.components.contest.adapter.vh.ContestRulesViewHolder
import com.peltaza.app.stream.components.contest.adapter.vh.ContestSkeletonViewHolder
import com.peltaza.app.stream.components.contest.entity.Contest
import com.peltaza.app.stream.components.contest.entity.ContestAbout
import com.peltaza.app.stream.components.contest.entity.ContestHeader
import com.peltaza.app.stream.components.contest.entity.ContestLeaderBoard
import com.peltaza.app.stream.components.contest.entity.ContestRewards
import com.peltaza.app.stream.components.contest.entity.ContestRules
import com.peltaza.app.stream.components.contest.entity.ContestSkeleton
import com.peltaza.app.stream.components.contest.entity.ContestStatus
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.loadImageOrBlur
import com.peltaza.app.ui.makeGreyscale
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.google.android.material.shape.CornerFamily

/**
 * Shows the contest screen as a list of sections, with one view type per Contest subtype. glide
 * is passed only to the header holder.
 */
class ContestAdapter(
    private val listener: ContestAdapterListener,
    private val leaderBoardListener: LeaderBoardAdapterResolver.Listener,
    private val glide: RequestManager,
) : ListAdapter<Contest, ViewHolder>(DiffCallback) {

    /**
     * Each listed Contest subtype gets a fixed number that onCreateViewHolder matches, and any
     * other subtype returns -1, which gets an empty placeholder holder. Changing a number here
     * means changing it there too, or the casts in onBindViewHolder throw.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItem(position)) {
            is ContestHeader -> 0
            is ContestAbout -> 1
            is ContestRules -> 2
            is ContestRewards -> 3
            is ContestLeaderBoard -> 4
            is ContestSkeleton -> 5
            else -> -1
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = getItem(position)
        // Dispatches on the holder class rather than the view type. Skeleton and placeholder
        // holders match no branch, so they stay as inflated. The casts hold because each holder
        // was created from the view type of an item of that same subtype.
        when (holder) {
            is ContestHeaderViewHolder -> bindHeader(holder, entity as ContestHeader)
            is ContestAboutViewHolder -> bindAbout(holder, entity as ContestAbout)
            is ContestRulesViewHolder -> bindRules(holder, entity as ContestRules)
            is ContestRewardsViewHolder -> bindRewards(holder, entity as ContestRewards)
            is ContestLeaderBoardViewHolder -> bindLeaderBoard(holder, entity as ContestLeaderBoard)
        }
    }

    /**
     * Fills title and description, loads the image through the holder's glide, then starts a new
     * countdown and styles the timer box according to the contest status.
     */
    private fun bindHeader(holder: ContestHeaderViewHolder, header: ContestHeader) {
        holder.titleView.text = header.title
        holder.descriptionView.text = header.description
        val image = header.image
        val headContestImageView = holder.headContestImageView
        // Round only the top corners of the header image
        headContestImageView.shapeAppearanceModel = headContestImageView.shapeAppearanceModel.toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, 24f)
            .setTopRightCorner(CornerFamily.ROUNDED, 24f)
            .build()
        holder.headContestImageView.loadImageOrBlur(holder.glide, image, placeholder = null, circleCrop = false)
        // timerTs is read as seconds and converted to milliseconds before the current time is
        // subtracted. If timerTs is 90 seconds after now, millisLeft is 90,000, and a timerTs in
        // the past gives a negative value.
        val millisLeft = header.timerTs * 1000 - System.currentTimeMillis()
        // The started timer is kept on the holder so onViewRecycled can cancel it. It also
        // receives the status and the adapter listener.
        holder.contestTimer = holder.ContestCountDownTimer(header.status, listener, millisLeft).start()
        // Active and Finished tint the existing background, while NotStarted replaces the
        // background drawable with a gradient. Any status not listed keeps the title text and
        // background left from the holder's previous bind.
        when (header.status) {
            ContestStatus.Active -> {
                holder.contestTimerTitle.text =
                    holder.itemView.context.getString(R.string.stream_contest_ends_in)
                val contestTimerContainer = holder.contestTimerContainer
                contestTimerContainer.backgroundTintList =
                    ContextCompat.getColorStateList(contestTimerContainer.context, R.color.paleRed)
            }
            ContestStatus.NotStarted -> {
                holder.contestTimerTitle.text =
                    holder.itemView.context.getString(R.string.stream_contest_start_in)
                val contestTimerContainer = holder.contestTimerContainer
                contestTimerContainer.background =
                    ContextCompat.getDrawable(contestTimerContainer.context, R.drawable.bg_grad_contest_time)
            }
            ContestStatus.Finished -> {
                holder.contestTimerTitle.text =
                    holder.itemView.context.getString(R.string.stream_contest_ended)
                val contestTimerContainer = holder.contestTimerContainer
                contestTimerContainer.backgroundTintList =
                    ContextCompat.getColorStateList(contestTimerContainer.context, R.color.warm_grey)
                // Only the Finished state turns the header image grey.
                holder.headContestImageView.makeGreyscale()
            }
            else -> Unit
        }
    }

    private fun bindAbout(holder: ContestAboutViewHolder, about: ContestAbout) {
        holder.aboutTitleView.text = about.title
        holder.aboutTimeView.text = about.date
    }

    private fun bindRules(holder: ContestRulesViewHolder, rules: ContestRules) {
        holder.rulesTitleView.text = rules.title
        // Rules are numbered from 1. hasNext is false only for the last rule, so every rule except
        // the last gets a bottom margin. With three rules, only rules 1 and 2 get one. An empty
        // list adds only the divider. The rows and divider of an earlier bind are removed first, so
        // a rebound holder keeps only its title.
        (holder.view as? ViewGroup)?.let { it.removeViews(1, it.childCount - 1) }
        // Each rule becomes a horizontal row holding a number view and a text view, appended after
        // the title in the holder's root view.
        rules.rules.forEachIndexed { index, rule ->
            val number = index + 1
            val ruleLayout = LinearLayout(holder.view.context)
            val margin = holder.view.context.dpToPx(16f)
            val hasNext = rules.rules.getOrNull(number) != null
            ruleLayout.orientation = LinearLayout.HORIZONTAL
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (hasNext) {
                params.setMargins(0, 0, 0, margin)
            }
            ruleLayout.layoutParams = params
            // The number is indented 16dp from the start and the rule text half that after it.
            // margin / 2 is integer division, so an odd pixel count rounds down: 42px gives 21px.
            val rulePointView = holder.createRuleTextView { it.marginStart = margin }
            rulePointView.text = "$number."
            val ruleTextView = holder.createRuleTextView { it.marginStart = margin / 2 }
            ruleTextView.text = rule
            ruleLayout.addView(rulePointView)
            ruleLayout.addView(ruleTextView)
            (holder.view as? ViewGroup)?.addView(ruleLayout)
        }
        // The divider is added after the last rule row, so it always closes the section, even when
        // there are no rules.
        holder.addDividerView()
    }

    private fun bindRewards(holder: ContestRewardsViewHolder, rewards: ContestRewards) {
        holder.rewardsTitleView.text = rewards.title
        // place is 1-based. The last reward gets no bottom margin, the same as for rules. As for
        // rules, the rows and divider of an earlier bind are removed first.
        (holder.view as? ViewGroup)?.let { it.removeViews(1, it.childCount - 1) }
        // Each reward becomes a row of a title with an optional place icon, a bold count, and a
        // feature icon.
        rewards.rewards.forEachIndexed { index, reward ->
            val place = index + 1
            val hasNext = rewards.rewards.getOrNull(place) != null
            val context = holder.view.context
            val rewardLayout = LinearLayout(context)
            rewardLayout.orientation = LinearLayout.HORIZONTAL
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (hasNext) {
                params.setMargins(0, 0, 0, context.dpToPx(14f))
            }
            rewardLayout.layoutParams = params

            val titleView = TextView(context)
            titleView.setTextColor(Color.BLACK)
            titleView.textSize = 15f
            val titleParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The first reward's title is indented 16dp and later ones 20dp. The drawable padding
            // below follows the same split, 5dp for the first and 10dp for the rest.
            titleParams.setMargins(
                if (index > 0) context.dpToPx(20f) else context.dpToPx(16f),
                0, 0, 0
            )
            titleView.layoutParams = titleParams
            titleView.setTextColor(Color.BLACK)
            titleView.textSize = 15f
            titleView.gravity = Gravity.CENTER_VERTICAL
            titleView.setCompoundDrawablesWithIntrinsicBounds(
                when (place) {
                    1 -> R.drawable.leaderboard_status_top
                    2 -> R.drawable.ic_top_gifter_2nd
                    3 -> R.drawable.ic_top_gifter_3rd
                    else -> 0
                },
                0, 0, 0
            )
            titleView.compoundDrawablePadding =
                if (index > 0) context.dpToPx(10f) else context.dpToPx(5f)
            titleView.text = reward.title

            val countView = TextView(context)
            val countParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            countParams.setMargins(context.dpToPx(16f), 0, 0, 0)
            countView.layoutParams = countParams
            countView.setTypeface(null, Typeface.BOLD)
            countView.setTextColor(Color.BLACK)
            countView.textSize = 15f
            // A count of 5 shows as "+5".
            countView.text = "+${reward.count}"

            val featureView = ImageView(context)
            val iconSize = context.dpToPx(20f)
            val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
            // The 5 start margin and the 15 padding are raw pixels, unlike the icon size, which is
            // converted from 20dp.
            iconParams.setMargins(5, 0, 0, 0)
            iconParams.gravity = Gravity.CENTER
            featureView.layoutParams = iconParams
            // Both drawable ids come from the listener for the reward's featureId. The background
            // is looked up for every reward but applied only when featureId is not "diamonds".
            val icon = ContextCompat.getDrawable(context, listener.getFeatureIconResIdFor(reward.featureId))
            val iconBackground =
                ContextCompat.getDrawable(context, listener.getFeatureIconBackground(reward.featureId))
            featureView.setImageDrawable(icon)
            if (reward.featureId != "diamonds") {
                featureView.background = iconBackground
            }
            featureView.setPadding(15, 15, 15, 15)

            rewardLayout.addView(titleView)
            rewardLayout.addView(countView)
            rewardLayout.addView(featureView)
            (holder.view as? ViewGroup)?.addView(rewardLayout)
        }
        // Unlike the rules section, the divider here depends on showDivider.
        if (rewards.showDivider) {
            holder.addDividerView()
        }
    }

    private fun bindLeaderBoard(holder: ContestLeaderBoardViewHolder, board: ContestLeaderBoard) {
        holder.leaderBoardTitleView.text = board.title
        if (board.leaderBoard.items.size > 3) {
            holder.leaderBoardSeeAll.gone()
        } else {
            holder.leaderBoardSeeAll.visible()
            holder.leaderBoardSeeAll.onSingleClick {
                // The click passes this board's contestId to the listener.
                listener.onLeaderBoardSeeAllClick(board.contestId)
            }
        }
        // Returning true consumes every touch event on the nested list, so it neither scrolls nor
        // passes touches on to its rows.
        holder.leaderBoardRecyclerView.setOnTouchListener { _, _ -> true }
        // The holder's own layout manager is reused on every bind. A LayoutManager can belong to
        // only one RecyclerView at a time, and each holder keeps its manager on its own list.
        holder.leaderBoardRecyclerView.layoutManager = holder.lm
        // A new adapter is created on every bind with the VERSUS user type and the listener the
        // holder was constructed with, then given the board's items.
        val adapter = StreamersLeaderBoardAdapter(
            holder.leaderBoardListener,
            LeaderBoardCategoryEntity.UserType.VERSUS
        )
        holder.leaderBoardRecyclerView.adapter = adapter
        adapter.submitList(board.leaderBoard.items)
    }

    /**
     * Only the header holder receives glide and only the leaderboard holder receives
     * leaderBoardListener. View type -1 gets a bare View that shows nothing and is never bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (viewType) {

            0 -> ContestHeaderViewHolder(
                parent.inflateView(R.layout.item_contest_header),
                glide
            )
            1 -> ContestAboutViewHolder(
                parent.inflateView(R.layout.item_contest_about)
            )
            2 -> ContestRulesViewHolder(
                parent.inflateView(R.layout.item_contest_rules)
            )
            3 -> ContestRewardsViewHolder(
                parent.inflateView(R.layout.item_contest_rewards)
            )
            4 -> ContestLeaderBoardViewHolder(
                parent.inflateView(R.layout.item_contest_leader_board),
                leaderBoardListener
            )
            5 -> ContestSkeletonViewHolder(
                parent.inflateView(R.layout.item_contest_sekeleton))
            else -> object : RecyclerView.ViewHolder(View(parent.context)) {}
        }

    /**
     * Cancels the header countdown when its holder is recycled. contestTimer is nullable, so a
     * holder with no timer is skipped.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ContestHeaderViewHolder) {
            holder.contestTimer?.cancel()
        }
    }

    companion object {

        @JvmField
        val DiffCallback = object : DiffUtil.ItemCallback<Contest>() {

            // Both checks use equals. An item that no longer equals its old version therefore
            // counts as a different item, and DiffUtil removes the old row and inserts a new one
            // instead of rebinding it in place.
            override fun areItemsTheSame(oldItem: Contest, newItem: Contest) = oldItem == newItem

            override fun areContentsTheSame(oldItem: Contest, newItem: Contest) = oldItem == newItem
        }
    }

    /**
     * Callbacks the host supplies: drawable ids for reward feature icons and their backgrounds, a
     * reload hook, and the see-all click.
     */
    interface ContestAdapterListener {

        /**
         * Returns a drawable resource id, used by bindRewards to load the icon for a featureId.
         */
        fun getFeatureIconResIdFor(featureId: String): Int
        fun getFeatureIconBackground(featureId: String): Int

        /**
         * Not called directly in this adapter. The header countdown timer is given the listener.
         */
        fun onFinishStateReload()
        /**
         * id is the contestId of the leaderboard whose see-all view was tapped.
         */
        fun onLeaderBoardSeeAllClick(id: Long)
    }
}
