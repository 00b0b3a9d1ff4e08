/*
 * Holds a streamer statistics row's views, looked up once when the holder is built, together with
 * the streamer, listener and flags that StreamerStatisticAdapterDelegate passes in and reads back
 * during onBind.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser

import de.hdodenhof.circleimageview.CircleImageView

class StreamerStatisticViewHolder(
    view: View,
    val streamer: SimpleUser?,
    val listener: StreamerStatisticFollowListener,
    val isVersusBattle: Boolean,
    val isCurrentUserIsAStreamer: Boolean
) : RecyclerView.ViewHolder(view) {

    var ivAvatar: CircleImageView? = view.findViewById(R.id.ivAvatar)
    var tvName: TextView? = view.findViewById(R.id.tvName)
    var tvFollowersCount: TextView? = view.findViewById(R.id.tvFollowersCount)
    var tvViewersCount: TextView? = view.findViewById(R.id.tvViewersCount)
    var tvDiamondsCount: TextView? = view.findViewById(R.id.tvDiamondsCount)
    var btnFollow: TextView? = view.findViewById(R.id.btnFollow)
    /**
     * These three are typed non-null, so the layout must contain these ids; a missing one throws
     * when the holder is constructed.
     */
    var badgeLive: View = view.findViewById(R.id.badge_live)
    var badgeVersus: View = view.findViewById(R.id.badge_versus)
    var btnReport: View = view.findViewById(R.id.report)
}
