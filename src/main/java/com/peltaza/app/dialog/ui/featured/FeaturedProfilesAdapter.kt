/*
 * Flat ListAdapter for featured user cards, using the shared featured-profile diff callback. Each
 * card shows the avatar, name and photo count. A tap on the card passes the userId to
 * profileClickListener, and a tap on the like button passes the whole FeaturedProfileEntity to
 * likeClickListener. The listeners pass from the constructor into each holder.
 */
package com.peltaza.app.dialog.ui.featured

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView
import com.peltaza.app.ui.glide

class FeaturedProfilesAdapter(
    private val profileClickListener: (Long) -> Unit,
    private val likeClickListener: (FeaturedProfileEntity) -> Unit,
) : ListAdapter<DialogUiModel.FeaturedProfilesItem, RecyclerView.ViewHolder>(
    FEATURED_PROFILE_DIFF_CALLBACK
) {

    /**
     * Caches the card's child views, looked up once, so binding does not search the layout again.
     */
    class ViewHolder(
        view: View,
        val profileClickListener: (Long) -> Unit,
        val likeClickListener: (FeaturedProfileEntity) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
        val tvUserName: TextView = view.findViewById(R.id.tvUserName)
        val itemRoot: ViewGroup = view.findViewById(R.id.root_expire_match)
        val tvPhotoCount: TextView = view.findViewById(R.id.text_photo_count)
        val btnLike: View = view.findViewById(R.id.btnLike)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            parent.inflateView(R.layout.item_featured_profile),
            profileClickListener,
            likeClickListener,
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // Assumes the submitted list holds only User items. A Boost item would throw
        // ClassCastException here.
        getItem(position).also { item ->
            item as DialogUiModel.FeaturedProfilesItem.User
            with(holder) {
                // avatar is nullable; a missing one loads an empty URL.
                ivAvatar.glide(item.featuredProfile.avatar?.urlB.orEmpty(), true, true)
                tvUserName.text = item.featuredProfile.name
                // photoCount is shown as its plain number, with no label or formatting.
                tvPhotoCount.text = item.featuredProfile.photoCount.toString()

                // Click handlers are attached on every bind, so a recycled holder reports the item
                // it currently shows, not the one it showed before.
                itemRoot.onSingleClick {
                    holder.profileClickListener(item.featuredProfile.userId)
                }

                btnLike.onSingleClick {
                    holder.likeClickListener(item.featuredProfile)
                }
            }
        }
    }
}
