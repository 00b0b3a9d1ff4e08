/*
 * Binds LiveStreamUser rows in a stream's user list. It creates view holders with a Glide request
 * manager, the current user's id and a click callback, then hands each bound item to
 * bindLiveStreamUser.
 */
package com.peltaza.app.feature.streams.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.peltaza.app.R
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.feature.streams.entity.LiveStreamUser
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class StreamUserAdapterDelegate(
    private val currentUserId: String,
    private val onUserClick: (SimpleUser) -> Unit

) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(o: Any?): Boolean {
        return o is LiveStreamUser
    }

    override fun layoutId(): Int {
        return R.layout.stream_user_item
    }

    /**
     * Glide.with(view) ties image loads to the view's lifecycle, and each holder gets its own
     * request manager.
     */
    override fun createViewHolder(view: View) = StreamUserViewHolder(
        view,
        Glide.with(view),
        currentUserId,
        onUserClick
    )

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        viewHolder as StreamUserViewHolder
        // The cast relies on isForViewType, which accepts only LiveStreamUser; the payload is
        // ignored, so every bind is a full rebind.
        viewHolder.bindLiveStreamUser(item as LiveStreamUser)
    }
}
