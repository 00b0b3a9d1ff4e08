/*
 * Renders the global search bottom sheet as one list that mixes section headers, selected, recent
 * and popular spots, search places and a reset-location row. Callers submit a list of sealed Item
 * values through ListAdapter. getItemViewType maps each Item subtype to an integer from 1 to 6,
 * onCreateViewHolder inflates a layout for that integer, and onBindViewHolder hands each holder to
 * a private bind extension. Row and star taps go out through Listener, and the adapter keeps no
 * state of its own beyond the submitted list and that listener.
 */
package com.peltaza.app.globalsearch.presentation.map.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.globalsearch.data.model.GSSpot
import com.peltaza.app.globalsearch.data.model.GlobalSearchPlace
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.isLowScreenHeight
import com.peltaza.app.ui.visible
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.anko.string

class GlobalSearchBottomSheetAdapter(private val listener: Listener) :
    ListAdapter<GlobalSearchBottomSheetAdapter.Item, RecyclerView.ViewHolder>(diff) {

    /**
     * Each subtype is tied to one view type. A new subtype needs a branch in getItemViewType,
     * onCreateViewHolder and onBindViewHolder. Without one, getItemViewType returns -1 and
     * onCreateViewHolder throws.
     */
    sealed class Item {
        data class Header(val stringResId: Int) : Item()
        data class SelectedSpot(val spot: GSSpot) : Item()
        data class RecentSpot(val spot: GSSpot) : Item()
        data class PopularSpot(val spot: GSSpot) : Item()
        data class SearchPlace(val place: GlobalSearchPlace) : Item()
        /**
         * As a singleton, this row is always the same item to the identity check in diff, across
         * every submitted list.
         */
        object ResetUserSpots: Item()
    }

    /**
     * The adapter only reports taps here and never edits items itself. A new favorite state only
     * shows once the caller submits an updated list, apart from the star being disabled after an
     * add.
     */
    interface Listener {
        fun onSpotClick(spot: GSSpot)
        fun onSearchPlaceClick(place: GlobalSearchPlace)
        fun onResetUserToCurrentLocation()
        fun onAddSpotToFavorite(spot: GSSpot)
        fun onRemoveSpotFromFavorite(spot: GSSpot)
    }

    class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvText: TextView = view.findViewById(R.id.tvText)
    }

    class SelectedSpotVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val ivStar: ImageView = view.findViewById(R.id.ivStar)
    }

    /**
     * This holder binds Item.RecentSpot rows.
     */
    class FavoriteSpotVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val ivStar: ImageView = view.findViewById(R.id.ivStar)
    }

    class PopularSpotVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val ivStar: ImageView = view.findViewById(R.id.ivStar)
    }

    class SearchSpotVH(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvSubtitle: TextView = view.findViewById(R.id.tvSubtitle)
        val ivStar: ImageView = view.findViewById(R.id.ivStar)
    }

    class ResetUserSpotsVH(view: View) : RecyclerView.ViewHolder(view){
        val tvText: TextView = view.findViewById(R.id.tvText)
    }

    /**
     * Reads currentList, which ListAdapter replaces on each submitted list after diffing.
     */
    override fun getItemCount(): Int = currentList.size

    /**
     * For example, a PopularSpot at position 4 yields 4, so onCreateViewHolder builds a
     * PopularSpotVH from the common spot layout. A position outside the list gives null from
     * getOrNull, which maps to -1.
     */
    override fun getItemViewType(position: Int): Int {
        return when (currentList.getOrNull(position)) {
            is Item.Header -> 1
            is Item.SelectedSpot -> 2
            is Item.RecentSpot -> 3
            is Item.PopularSpot -> 4
            is Item.SearchPlace -> 5
            is Item.ResetUserSpots -> 6
            else -> -1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds only when the holder class matches the item. On a mismatch the row
        // keeps whatever it showed from its previous binding.
        when (val item = currentList.getOrNull(position)) {
            is Item.Header -> if (holder is HeaderVH) {
                holder.tvText.text = holder.tvText.string(item.stringResId)
            }
            is Item.SelectedSpot -> if (holder is SelectedSpotVH) {
                holder.bind(item, listener)
            }
            is Item.RecentSpot -> if (holder is FavoriteSpotVH) {
                holder.bind(item, listener)
            }
            is Item.PopularSpot -> if (holder is PopularSpotVH) {
                holder.bind(item, listener)
            }
            is Item.SearchPlace -> if (holder is SearchSpotVH) {
                holder.bind(item, listener)
            }
            is Item.ResetUserSpots -> if (holder is ResetUserSpotsVH){
                holder.bind(item, listener)
            }
            // Reached only when position is outside currentList.
            null -> Unit
        }
    }

    /**
     * Types 3, 4 and 5 inflate the same layout but use different holder classes, so RecyclerView
     * keeps their views in separate recycle pools by view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> HeaderVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_section_header,
                    parent,
                    false
                )
            )
            2 -> SelectedSpotVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_selected_spot,
                    parent,
                    false
                )
            )
            3 -> FavoriteSpotVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_common_spot,
                    parent,
                    false
                )
            )
            4 -> PopularSpotVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_common_spot,
                    parent,
                    false
                )
            )
            5 -> SearchSpotVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_common_spot,
                    parent,
                    false
                )
            )
            6 -> ResetUserSpotsVH(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.global_search_list_item_reset_location,
                    parent,
                    false
                )
            )
            else -> throw Exception("Unsupported type [$viewType]")
        }
    }

    companion object {
        /**
         * Fills the texts, then sets up the star from two flags. A selected favorite gets a
         * disabled star. A selected non-favorite gets a star that adds the spot once and then
         * disables itself. An unselected spot gets a star that toggles between add and remove
         * based on isSelected.
         */
        private fun SelectedSpotVH.bind(item: Item.SelectedSpot, listener: Listener) {
            tvTitle.text = item.spot.primaryText
            tvSubtitle.text = item.spot.secondaryText
            // These smaller sizes, in sp, are only applied on low screens. Nothing here restores
            // the larger sizes on a later bind.
            if (itemView.context.isLowScreenHeight()) {
                tvTitle.textSize = 14f
                tvSubtitle.textSize = 11f
            }
            val isFavorite = item.spot.isFavorite
            // isSelected holds the favorite state that the click handlers below read. Clicks never
            // change it, so it only updates on rebind.
            ivStar.isSelected = isFavorite
            ivStar.visible()
            if (item.spot.selected) {
                if (isFavorite) {
                    ivStar.isEnabled = false
                } else {
                    ivStar.isEnabled = true
                    ivStar.onSingleClick {
                        // Disabling after the add keeps a second tap from sending
                        // onAddSpotToFavorite again before the list is refreshed.
                        if (!ivStar.isSelected) {
                            listener.onAddSpotToFavorite(item.spot)
                            ivStar.isEnabled = false
                        }
                    }
                }
            } else {
                ivStar.isEnabled = true
                ivStar.onSingleClick {
                    if (ivStar.isSelected) {
                        listener.onRemoveSpotFromFavorite(item.spot)
                    } else {
                        listener.onAddSpotToFavorite(item.spot)
                    }
                }
            }
        }

        /**
         * The star logic matches SelectedSpotVH.bind, and a tap anywhere else on the row also
         * reports onSpotClick.
         */
        private fun FavoriteSpotVH.bind(item: Item.RecentSpot, listener: Listener) {
            tvTitle.text = item.spot.primaryText
            tvSubtitle.text = item.spot.secondaryText
            if (itemView.context.isLowScreenHeight()) {
                tvTitle.textSize = 14f
                tvSubtitle.textSize = 11f
            }
            val isFavorite = item.spot.isFavorite
            ivStar.isSelected = isFavorite
            ivStar.visible()
            if (item.spot.selected) {
                if (isFavorite) {
                    ivStar.isEnabled = false
                } else {
                    ivStar.isEnabled = true
                    ivStar.onSingleClick {
                        if (!ivStar.isSelected) {
                            listener.onAddSpotToFavorite(item.spot)
                            ivStar.isEnabled = false
                        }
                    }
                }
            } else {
                ivStar.isEnabled = true
                ivStar.onSingleClick {
                    if (ivStar.isSelected) {
                        listener.onRemoveSpotFromFavorite(item.spot)
                    } else {
                        listener.onAddSpotToFavorite(item.spot)
                    }
                }
            }
            // The whole row is clickable, but taps on the enabled star go to the star's own
            // handler.
            itemView.onSingleClick {
                listener.onSpotClick(item.spot)
            }
        }

        /**
         * Sets a fixed label, and only taps on the text itself trigger the reset callback. The
         * resetSpot argument carries no data.
         */
        private fun ResetUserSpotsVH.bind(resetSpot: Item.ResetUserSpots, listener: Listener) {
            tvText.text = tvText.string(R.string.global_search_reset_my_current_location)
            tvText.onSingleClick {
                listener.onResetUserToCurrentLocation()
            }
        }

        /**
         * Popular spots hide the star, so they offer no favorite toggle and only report row taps.
         */
        private fun PopularSpotVH.bind(item: Item.PopularSpot, listener: Listener) {
            tvTitle.text = item.spot.primaryText
            tvSubtitle.text = item.spot.secondaryText
            if (itemView.context.isLowScreenHeight()) {
                tvTitle.textSize = 14f
                tvSubtitle.textSize = 11f
            }
            // gone removes the star from layout, unlike the visible call the favorite rows make on
            // their recycled views.
            ivStar.gone()
            itemView.onSingleClick {
                listener.onSpotClick(item.spot)
            }
        }

        /**
         * Binds a search result from the place's own texts. Taps report onSearchPlaceClick rather
         * than onSpotClick.
         */
        private fun SearchSpotVH.bind(item: Item.SearchPlace, listener: Listener) {
            tvTitle.text = item.place.primaryText
            tvSubtitle.text = item.place.secondaryText
            if (itemView.context.isLowScreenHeight()) {
                tvTitle.textSize = 14f
                tvSubtitle.textSize = 11f
            }
            ivStar.gone()
            itemView.onSingleClick {
                listener.onSearchPlaceClick(item.place)
            }
        }

        /**
         * Used by ListAdapter to work out the changes between the old and new lists on submission.
         */
        val diff = object : DiffUtil.ItemCallback<Item>() {

            override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
                // Uses the Item's equals. For the data classes this compares the wrapped
                // stringResId, spot or place, so a rebind happens only when that value differs.
                return oldItem == newItem
            }

            // Compares references, so an equal but newly built Item counts as a different item and
            // is animated as a removal plus an insertion. Only reused instances and the
            // ResetUserSpots object match across lists.
            override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
                return oldItem === newItem
            }
        }
    }
}
