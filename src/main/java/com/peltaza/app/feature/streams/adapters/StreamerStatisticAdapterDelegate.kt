/*
 * Binds a streamer statistics row in a RecyclerView. The delegate claims StreamStat items and
 * builds a StreamerStatisticViewHolder that carries the streamer, listener and two flags given to
 * the delegate. The avatar, name, report button and live/versus badges come from those stored
 * values. Follower, viewer and diamond counts and the follow state come from the bound item. Taps
 * are passed on to StreamerStatisticFollowListener.
 */
package com.peltaza.app.feature.streams.adapters

import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.StreamStat
import com.peltaza.app.ui.glide
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string

import java.math.RoundingMode
import java.text.DecimalFormat

class StreamerStatisticAdapterDelegate(
    private val streamer: SimpleUser?,
    private val isVersusBattle: Boolean,
    private val isCurrentUserIsAStreamer: Boolean,
    private val listener: StreamerStatisticFollowListener
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun layoutId(): Int = R.layout.stream_stats_item

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return StreamerStatisticViewHolder(view, streamer, listener, isVersusBattle, isCurrentUserIsAStreamer)
    }

    override fun isForViewType(item: Any?): Boolean = item is StreamStat

    /**
     * Click listeners are set again on every bind, replacing the ones a recycled holder had.
     */
    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        if (holder is StreamerStatisticViewHolder) {
            // Avatar, name and the avatar click are set only when a streamer was given; otherwise
            // those views are left as they were.
            holder.streamer?.let {
                holder.ivAvatar?.glide(it.image)
                holder.tvName?.text = holder.streamer?.name

                holder.ivAvatar?.onSingleClick {
                    holder.listener.onClickOpenStreamerProfile(holder.streamer)
                }
            }

            holder.btnReport.onSingleClick {
                holder.streamer?.let { holder.listener.onClickReport(it) }
            }

            // The report button is hidden here and never made visible again in this code, so the
            // delegate's flag decides it for every row.
            if (holder.isCurrentUserIsAStreamer) {
                holder.btnReport.gone()
            }

            // Exactly one badge shows: the versus badge for battles, the live badge otherwise.
            when (holder.isVersusBattle) {
                true -> {
                    holder.badgeLive.gone()
                    holder.badgeVersus.visible()
                }
                false -> {
                    holder.badgeLive.visible()
                    holder.badgeVersus.gone()
                }
            }

            if (item is StreamStat) {
                // Counts of a thousand or more are shown floored in thousands, e.g. "12K"
                val followers = item.followers
                holder.tvFollowersCount?.text = if (followers >= 1000L) {
                    // The "#" pattern prints no fraction digits and FLOOR cuts instead of
                    // rounding, so 1999 becomes 1.999 and then "1K", not "2K".
                    val format = DecimalFormat("#")
                    format.roundingMode = RoundingMode.FLOOR
                    String.format("%sK", format.format(followers / 1000.0f))
                } else {
                    followers.toString()
                }
                holder.tvViewersCount?.text = item.viewers.toString()
                holder.tvDiamondsCount?.text = item.diamonds.toString()

                val isFollowed = item.followed
                // The follow button shows only when the item has a follow state and a streamer is
                // known; hiding it otherwise also clears it on a recycled row.
                if (isFollowed != null && holder.streamer != null) {
                    val text: Int = when (isFollowed) {
                        true -> R.string.stream_unfollow
                        else -> R.string.stream_follow
                    }

                    holder.btnFollow?.text = holder.btnFollow?.string(text)
                    holder.btnFollow?.visible()
                    // The click asks for the opposite of the state seen at bind time, so a
                    // followed streamer sends follow = false.
                    holder.btnFollow?.onSingleClick {
                        holder.listener.onClickFollow(holder.streamer.id, isFollowed.not())
                    }

                    val context = holder.btnFollow?.context
                    // The tint list needs a context; with none, text colour and tint stay as they
                    // were. Followed rows get black text on grey_4, unfollowed rows white text on
                    // vividViolet.
                    when(context) {
                        null -> {
                        }
                        else -> {
                            when (isFollowed) {
                                true -> {
                                    holder.btnFollow?.setTextColor(Color.BLACK)
                                    holder.btnFollow?.backgroundTintList =
                                        ContextCompat.getColorStateList(context, R.color.grey_4)
                                }
                                else -> {
                                    holder.btnFollow?.setTextColor(Color.WHITE)
                                    holder.btnFollow?.backgroundTintList =
                                        ContextCompat.getColorStateList(context, R.color.vividViolet)
                                }
                            }
                        }
                    }
                } else {
                    holder.btnFollow?.gone()
                }
            }
        }
    }
}
