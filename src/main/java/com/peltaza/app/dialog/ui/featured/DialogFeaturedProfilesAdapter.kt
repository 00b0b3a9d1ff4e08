/*
 * Shows featured profiles as one or more rows, each row holding its own horizontal RecyclerView.
 * Each item in the outer ListAdapter is a whole list of FeaturedProfilesItem. Binding a row passes
 * that list to the row's inner DelegateAdapter, which diffs it with
 * FEATURED_PROFILE_DIFF_CALLBACK. The inner adapter then picks a user or boost delegate for each
 * element. The three listeners pass from the constructor through each ViewHolder into the
 * delegates and the see-all view.
 */
package com.peltaza.app.dialog.ui.featured

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.dialog.ui.DialogViewModel.DialogUiModel.FeaturedProfilesItem
import com.peltaza.app.ui.adapters.delegate.DelegateAdapter
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

class DialogFeaturedProfilesAdapter(
    private val profileClickListener: (Long) -> Unit,
    private val seeAllClickListener: () -> Unit,
    private val boostListener: (View) -> Unit
) : ListAdapter<List<FeaturedProfilesItem>, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Builds its nested list and inner adapter once, when created, and reuses them across rebinds.
     * Binding only submits new data.
     */
    class ViewHolder(
        view: View,
        private val profileClickListener: (Long) -> Unit,
        private val seeAllClickListener: () -> Unit,
        private val boostListener: (View) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {
        private val list: RecyclerView = view.findViewById(R.id.rv_featured_profiles)
        /**
         * Nullable only because the field is assigned inside init. It is always set once
         * construction finishes.
         */
        var adapter: DelegateAdapter<FeaturedProfilesItem>? = null

        val seeAll = view.findViewById<View>(R.id.tv_see_all_featured_profiles)

        init {
            with(list) {
                layoutManager = LinearLayoutManager(
                    view.context, LinearLayoutManager.HORIZONTAL, false
                )
                // Disables item animations in the horizontal strip.
                itemAnimator = null

                // Profile clicks go to the user delegate and boost callbacks to the boost
                // delegate. Each delegate claims the items that match its type.
                this@ViewHolder.adapter = DelegateAdapter(FEATURED_PROFILE_DIFF_CALLBACK).apply {
                    addDelegate(FeaturedUserDelegate(profileClickListener))
                    addDelegate(FeaturedBoostDelegate(boostListener))
                }
                list.adapter = this@ViewHolder.adapter
            }

            seeAll.onSingleClick {
                seeAllClickListener()
            }
        }


    }

    /**
     * Every row uses this one holder type whatever the viewType, which makes the cast in
     * onBindViewHolder hold.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            parent.inflateView(R.layout.item_rv_featured_profiles),
            profileClickListener,
            seeAllClickListener,
            boostListener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // Submitting the row's list lets the inner adapter diff it against what it showed before,
        // instead of resetting the strip.
        getItem(position).also { profiles ->
            holder.adapter?.submitList(profiles)
        }
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<List<FeaturedProfilesItem>>() {
            // Any two lists are treated as the same row; only their contents are compared
            override fun areItemsTheSame(
                oldItem: List<FeaturedProfilesItem>,
                newItem: List<FeaturedProfilesItem>
            ): Boolean {
                return true
            }

            override fun areContentsTheSame(
                oldItem: List<FeaturedProfilesItem>,
                newItem: List<FeaturedProfilesItem>
            ): Boolean {
                // Uses List equality, element by element with each element's ==. Any change in
                // order, length or an element rebinds the row, which then resubmits to the inner
                // adapter.
                return oldItem == newItem
            }
        }
    }
}
