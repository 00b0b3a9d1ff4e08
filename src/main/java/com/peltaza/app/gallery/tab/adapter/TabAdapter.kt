/*
 * Shows album tabs in a RecyclerView through ListAdapter. Each row is a TabHolder sized to a third
 * of the screen width. It is bound to the album name, the photo count, an optional cover image,
 * the active check mark and a tap handler. The holder stores the Glide manager at bind time so
 * that onViewRecycled can clear its cover load. The diff callback matches tabs by id and rebinds
 * them when they are no longer equal.
 */
package com.peltaza.app.gallery.tab.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.peltaza.app.R
import com.peltaza.app.gallery.data.TabItem
import com.peltaza.app.gallery.tab.adapter.holders.TabHolder
import com.peltaza.app.ui.dpToPx
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.screenWidthPx
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick

class TabAdapter(
    private val glide: RequestManager,
    private val listener: TabAdapterListener
) : ListAdapter<TabItem, RecyclerView.ViewHolder>(callback) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast; it holds because onCreateViewHolder only ever returns TabHolder.
        holder as TabHolder
        val tab = getItem(position)

        holder.glide = glide
        holder.albumName.text = tab.albumName

        // A count of zero hides the label instead of showing 0, and other counts make it visible
        // again for reused rows.
        if (tab.albumCount != 0) {
            holder.albumCount.visible()
            holder.albumCount.text = tab.albumCount.toString()
        } else {
            holder.albumCount.gone()
        }

        // The cover loads only when both albumCover and its uri are non-null.
        tab.albumCover?.uri?.let { uri ->
            glide.load(uri)
                .apply(RequestOptions.centerCropTransform().placeholder(R.color.empty_album_photo))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.coverAlbum)
        }

        // Position is read when the tab is tapped, so it reflects the tab's place after any list
        // updates.
        holder.tabView.onSingleClick {
            listener.onTabClick(tab, holder.adapterPosition)
        }

        // Set in both branches so a reused holder does not keep another tab's check mark.
        holder.checkedView.visibility = if (tab.isActive) View.VISIBLE else View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tab_view, parent, false)

        // On a 1080 px wide screen, each tab is 360 × 180 px, because the height is half the
        // width.
        val width = parent.context.screenWidthPx() / 3
        val height = width / 2

        val layoutParams = FrameLayout.LayoutParams(width, height)
        layoutParams.topMargin = parent.context.dpToPx(12f)
        layoutParams.leftMargin = parent.context.dpToPx(4f)
        layoutParams.rightMargin = parent.context.dpToPx(4f)
        view.layoutParams = layoutParams

        return TabHolder(view, listener)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as TabHolder

        // holder.glide is null if the holder was never bound, and the safe call then skips
        // clearing.
        super.onViewRecycled(holder)
        holder.glide?.clear(holder.coverAlbum)
    }

    companion object {
        private val callback = object : DiffUtil.ItemCallback<TabItem>() {
            override fun areItemsTheSame(oldItem: TabItem, newItem: TabItem): Boolean {
                // Identity is the id alone, so toggling isActive makes DiffUtil treat the tab as
                // changed rather than removed and reinserted.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TabItem, newItem: TabItem): Boolean {
                // Any difference seen by TabItem's equals, for example a toggled isActive,
                // triggers a rebind of that tab.
                return oldItem == newItem
            }
        }
    }
}
