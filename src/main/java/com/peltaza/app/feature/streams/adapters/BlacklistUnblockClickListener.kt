/*
 * Handles a tap on a blacklist row. It asks the adapter's API service to unblock the user, then
 * removes that user from the adapter's list and animates the row's removal.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.presentation.ui.adapters.recycle.BlacklistRecyclerAdapter
import com.peltaza.app.data.model.pojo.user.User

class BlacklistUnblockClickListener internal constructor(private val adapter: BlacklistRecyclerAdapter, private val user: User, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.mApiService.unblockUserFromJava(user.id)
        // The position is NO_POSITION while the row is already gone or being laid out, and
        // removeAt(-1) would then throw. The unblock request above is sent either way.
        if (holder.adapterPosition != RecyclerView.NO_POSITION) {
            adapter.mUsers.removeAt(holder.adapterPosition)
            adapter.notifyItemRemoved(holder.adapterPosition)
        }
    }

}
