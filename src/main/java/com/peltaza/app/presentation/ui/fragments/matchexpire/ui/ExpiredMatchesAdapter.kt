/*
 * Feeds a RecyclerView list of expired matches, with one generated title row on top followed by
 * one row per entry in items. Position 0 is always view type 0 and gets a TextView header built in
 * code. Every later position is type 1, is inflated from item_expire_match and is bound to
 * items[position - 1]. Row taps go to the EventListener passed in at construction, which receives
 * the entry's user.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.ui

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.matchexpire.UserMatchExpireDTO
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.inflateView

/**
 * listener is handed to each user holder when that holder is created, so replacing this property
 * later only affects holders created afterwards.
 */
class ExpiredMatchesAdapter(var listener: EventListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mutable list filled by callers; nothing in this class notifies observers, so whoever changes
     * it must call a notify method before the list redraws.
     */
    val items = ArrayList<UserMatchExpireDTO>()

    // one extra row for the title header
    override fun getItemCount(): Int = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Header holders need no binding, so only user rows are bound.
        if (holder is ExpiredUserVH) {
            // Shifts by one to skip the header: with 3 items the count is 4, and positions 1 to 3
            // read items[0] to items[2].
            val user = items[position - 1]
            holder.bind(user)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return ExpireTitleVH(
                parent.context.run {
                    TextView(this).apply {
                        text = getString(R.string.match_expire_expired_matches_title)
                        gravity = Gravity.START
                        textSize = 34f
                        setTextColor(ContextCompat.getColor(context, R.color.black))
                        typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)
                        // Shrinks the text uniformly from 34 sp down to 16 sp in 1 sp steps when
                        // the fixed 34 sp size set above does not fit the width.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 16, 34, 1, TypedValue.COMPLEX_UNIT_SP)
                        val lp = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.gravity = Gravity.START
                        // Converts 16 dp to pixels and applies it to the left, right and bottom
                        // margins; the top margin stays 0.
                        val margin = dpToPx(16f).toInt()
                        lp.setMargins(margin, 0, margin, margin)
                        layoutParams = lp
                    }
                }
            )
        } else {
            return ExpiredUserVH(parent.inflateView(R.layout.item_expire_match), listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Must agree with onCreateViewHolder and onBindViewHolder: 0 marks the header, and every
        // other position is a user row.
        return if (position == 0) 0 else 1
    }

    class ExpireTitleVH(view: View) : RecyclerView.ViewHolder(view)

    class ExpiredUserVH(view: View, private val listener: EventListener) : RecyclerView.ViewHolder(view) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvUserName: TextView = itemView.findViewById(R.id.tvUserName)
        val itemRoot = itemView.findViewById<ViewGroup>(R.id.root_expire_match)

        fun bind(dto: UserMatchExpireDTO) {
            // When the DTO has no user, the row is cleared and returns early.
            val user: User = dto.user ?: run {
                // Holders are recycled, so the pending image load, the name and the click handler
                // from an earlier binding are cleared here; otherwise the row could show or open a
                // stale profile.
                Glide.with(ivAvatar).clear(ivAvatar)
                ivAvatar.setImageResource(R.drawable.bg_placeholder_rectangle_grey)
                tvUserName.text = null
                itemRoot.setOnClickListener(null)
                return
            }
            // Loads the avatar's urlO with a 300 ms cross-fade and shows the grey placeholder
            // until the image arrives.
            Glide.with(ivAvatar)
                .load(user.avatar?.urlO)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .placeholder(R.drawable.bg_placeholder_rectangle_grey)
                .into(ivAvatar)
            tvUserName.text = user.name

            // The click handler captures the user from this binding, so a recycled row opens the
            // profile it currently shows.
            itemRoot.onSingleClick { listener.onClickExpiredMatchProfile(user) }
        }
    }

    interface EventListener {
        fun onClickExpiredMatchProfile(user: User)
    }
}
