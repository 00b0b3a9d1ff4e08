/*
 * Non-paged adapter that shows a submitted list of leaderboard items and hands view types, holder
 * creation and binding to a LeaderBoardAdapterResolver built from the listener and a nullable user
 * type, with no category. It shares the resolver's diff callback with the paging adapter. It also
 * nests three small classes that carry a follow flag or the user item whose avatar changed.
 */
package com.peltaza.app.leaderboard.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

class StreamersLeaderBoardAdapter constructor(
    listener: LeaderBoardAdapterResolver.Listener,
    type: LeaderBoardCategoryEntity.UserType?
) : ListAdapter<LeaderBoardInfo.Item, RecyclerView.ViewHolder>(diff) {
    @JvmField
    val resolver = LeaderBoardAdapterResolver<LeaderBoardInfo.Item>(listener, type)

    override fun getItemViewType(position: Int): Int {
        return resolver.getItemViewType(getItem(position))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, arrayListOf())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return resolver.createViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Recomputed on every bind from currentList, so a header added or removed only affects
        // rows when they are next bound.
        val hasResetHeaderDescription = currentList.any { it is LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem || it is LeaderBoardInfo.Item.LeaderBoardHeaderTitle }
        resolver.bindViewHolder(
            getItem(position),
            position,
            holder,
            payloads,
            hasResetHeaderDescription
        )
    }

    class FollowChanged(@JvmField val followed: Boolean)

    class LiveLeaderBoardAvatarChanged(
        @JvmField val user: LeaderBoardInfo.Item.LeaderBoardUser
    )

    class GiftersBoardAvatarChanged(
        @JvmField val user: LeaderBoardInfo.Item.ProfileCommonFollow
    )

    companion object {
        @JvmField
        val diff: DiffUtil.ItemCallback<LeaderBoardInfo.Item> = LeaderBoardAdapterResolver.createDiff()
    }
}
