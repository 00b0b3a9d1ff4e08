/*
 * Holds one DiffUtil callback for featured-profile items, shared by the flat adapter and the
 * nested horizontal adapter so both diff the same way. All Boost items count as a single slot, and
 * User items are matched by userId.
 */
package com.peltaza.app.dialog.ui.featured

import androidx.recyclerview.widget.DiffUtil
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel

val FEATURED_PROFILE_DIFF_CALLBACK = object :
    DiffUtil.ItemCallback<DialogUiModel.FeaturedProfilesItem>() {
    override fun areItemsTheSame(
        oldItem: DialogUiModel.FeaturedProfilesItem,
        newItem: DialogUiModel.FeaturedProfilesItem
    ): Boolean {
        // Any two Boost items count as the same item, so a list keeps at most one boost slot's
        // identity. Mixed Boost/User pairs are never the same.
        return when {
            oldItem is DialogUiModel.FeaturedProfilesItem.Boost
                    && newItem is DialogUiModel.FeaturedProfilesItem.Boost -> true
            oldItem is DialogUiModel.FeaturedProfilesItem.User
                    && newItem is DialogUiModel.FeaturedProfilesItem.User -> {
                oldItem.featuredProfile.userId == newItem.featuredProfile.userId
            }
            else -> false
        }
    }

    // Returns a non-null payload of false for every changed pair, so RecyclerView can rebind the
    // existing holder instead of cross-fading in a second one.
    override fun getChangePayload(
        oldItem: DialogUiModel.FeaturedProfilesItem,
        newItem: DialogUiModel.FeaturedProfilesItem
    ): Any? = false

    override fun areContentsTheSame(
        oldItem: DialogUiModel.FeaturedProfilesItem,
        newItem: DialogUiModel.FeaturedProfilesItem
    ): Boolean {
        return when {
            // Boost contents always compare equal, so a changed avatarUrl alone does not trigger a
            // rebind.
            oldItem is DialogUiModel.FeaturedProfilesItem.Boost
                    && newItem is DialogUiModel.FeaturedProfilesItem.Boost -> true
            oldItem is DialogUiModel.FeaturedProfilesItem.User
                    && newItem is DialogUiModel.FeaturedProfilesItem.User -> {
                // Contents are compared with == on the whole featuredProfile, so any field
                // difference rebinds the row.
                oldItem.featuredProfile == newItem.featuredProfile
            }
            else -> false
        }
    }
}
