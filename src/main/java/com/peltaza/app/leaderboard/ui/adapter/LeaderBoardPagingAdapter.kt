/*
 * Paged RecyclerView adapter that hands view types, holder creation and binding to a
 * LeaderBoardAdapterResolver built from the listener, user type and category. Items come from
 * PagingDataAdapter.getItem, and the diff callback comes from the resolver's shared factory. On
 * each bind it also tells the resolver whether any loaded item is a reset-description header or a
 * header title.
 */
package com.peltaza.app.leaderboard.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo

class LeaderBoardPagingAdapter constructor(
    listener: LeaderBoardAdapterResolver.Listener,
    userType: LeaderBoardCategoryEntity.UserType,
    category: LeaderBoardCategoryEntity.Category
) : PagingDataAdapter<LeaderBoardInfo.Item, RecyclerView.ViewHolder>(diff) {
    @JvmField
    val resolver = LeaderBoardAdapterResolver<LeaderBoardInfo.Item>(
        listener = listener,
        userType = userType,
        category = category
    )

    override fun getItemViewType(position: Int): Int {
        // getItem may return null for a placeholder that is not loaded yet, and that null goes to
        // the resolver.
        return resolver.getItemViewType(getItem(position))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Placeholder positions are left unbound.
        val item = getItem(position) ?: return
        // Scans every loaded item on each bind, so the cost grows with the number of loaded pages.
        val hasResetHeaderDescription =
            snapshot().any { it is LeaderBoardInfo.Item.LeaderBoardResetDescHeaderItem || it is LeaderBoardInfo.Item.LeaderBoardHeaderTitle }
        resolver.bindViewHolder(
            item,
            position,
            holder,
            payloads,
            hasResetHeaderDescription
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return resolver.createViewHolder(parent, viewType)
    }

    /**
     * Routes to the payload overload with an empty list, which means a full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, arrayListOf())
    }

    companion object {
        @JvmField
        val diff: DiffUtil.ItemCallback<LeaderBoardInfo.Item> = LeaderBoardAdapterResolver.createDiff()
    }
}
