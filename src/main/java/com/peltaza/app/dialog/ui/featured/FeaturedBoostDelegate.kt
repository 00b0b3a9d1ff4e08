/*
 * Adapter delegate that draws the boost card inside the featured-profiles strip. It claims only
 * FeaturedProfilesItem.Boost items and inflates the boost layout. On bind it shows a blurred
 * avatar and passes the card's view to the listener supplied by its creator.
 */
package com.peltaza.app.dialog.ui.featured

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel.FeaturedProfilesItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.glideBlur

class FeaturedBoostDelegate(private val boostListener: (View) -> Unit) : IAdapterDelegate<RecyclerView.ViewHolder> {

    /**
     * Keeps the view type given by the interface's default.
     */
    override fun type() =
        super.type()

    override fun layoutId() =
        R.layout.item_rv_horizontal_dialog_featured_boost

    override fun isForViewType(item: Any?) =
        item is FeaturedProfilesItem.Boost

    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ViewHolder(view, boostListener)
    }

    /**
     * Both casts assume the delegate adapter routed only Boost items and this holder here. Other
     * types throw ClassCastException.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        item as FeaturedProfilesItem.Boost
        viewHolder as ViewHolder

        // A null avatarUrl becomes an empty string. The listener then runs on every bind, not on a
        // tap.
        viewHolder.imageAvatar.glideBlur(item.avatarUrl.orEmpty())
        // Hands the bound item view to the listener
        viewHolder.boostListener(viewHolder.itemView)
    }

    class ViewHolder(
        itemView: View,
        val boostListener: (View) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        val imageAvatar = itemView.findViewById<ImageView>(R.id.image_featured_profile_avatar)
    }
}
