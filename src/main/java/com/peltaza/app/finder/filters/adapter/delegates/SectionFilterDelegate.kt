/*
 * Binds expandable section rows for ExtendedFilterItem. It scans the section's sub-items to build
 * a summary of what is set and writes the result back into the item's isActive flag. That flag
 * then drives the subtitle count, premium icon, active text, reset button and a one-time premium
 * animation. Here isActive true means no sub-item counts as set, and root and arrow clicks are
 * rebound to this item on every bind.
 */
package com.peltaza.app.finder.filters.adapter.delegates

import android.animation.AnimatorSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.finder.filters.adapter.FinderFilterListener
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.FinderFiltersFactory
import com.peltaza.app.finder.filters.adapter.filteritems.SelectFilterItem
import com.peltaza.app.finder.filters.adapter.filteritems.ExtendedFilterItemSelectedTitle
import com.peltaza.app.finder.filters.adapter.filteritems.SwitchFilterItem
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVHNearByAnimatorListener
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVHRootClickListener
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVHResetClickListener
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVHArrowClickListener
import com.peltaza.app.finder.filters.adapter.viewholders.SectionVH
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

class SectionFilterDelegate(
    val eventListener: FinderFilterListener,
    val filtersNavType: FinderFiltersFactory.FiltersNavType,
) : IAdapterDelegate<RecyclerView.ViewHolder> {

    override fun isForViewType(item: Any?) = item is ExtendedFilterItem
    override fun layoutId() = R.layout.item_finder_filters_section
    override fun createViewHolder(view: View) = SectionVH(view, eventListener)
    /**
     * Generated once per delegate instance with View.generateViewId, so each instance reports its
     * own view type.
     */
    val type: Int = View.generateViewId()

    override fun type(): Int = type

    override fun onBind(holder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        item as ExtendedFilterItem
        holder as SectionVH

        val filterItem = item as FinderFilterItem

        (filterItem as? ExtendedFilterItem)?.let { extendedFilterItem ->

            val selectLabel = holder.itemView.context.getString(R.string.active_filters)
            // A select sub-item counts as set when its isActive is false, a switch when it is
            // checked, and any other kind never; the counted items are mapped through
            // ExtendedFilterItemSelectedTitle and joined with ", ".
            var active = extendedFilterItem
                .subSections
                .filter { section ->
                    when (section) {
                        is SelectFilterItem -> !section.isActive
                        is SwitchFilterItem -> section.isChecked
                        else -> false
                    }
                }
                .joinToString(
                    ", ",
                    transform = ExtendedFilterItemSelectedTitle,
                )

            // Binding changes the item. A non-empty list becomes the active-filters label followed
            // by the list and clears isActive, while an empty one sets isActive and falls back to
            // the description.
            active = if (active.isNotEmpty()) {
                extendedFilterItem.isActive = false
                "$selectLabel $active"
            } else {
                extendedFilterItem.isActive = true
                extendedFilterItem.description
            }

            if (extendedFilterItem.isAdditional()) {

                // Uses the same counting rule as above: two counted sub-items give "Title (2) "
                // with a trailing space, and none gives the plain title.
                val checkedSections = extendedFilterItem
                    .subSections
                    .filter { section ->
                        val isCheckedSelect = section is SelectFilterItem && !section.isActive
                        val isSwitchChecked = section is SwitchFilterItem && section.isChecked
                        isCheckedSelect || isSwitchChecked
                    }

                val checkedCount = checkedSections.size
                holder.subTitleView.text = if (checkedCount != 0) {
                    "${extendedFilterItem.title} ($checkedCount) "
                } else {
                    extendedFilterItem.title
                }
            } else {
                holder.subTitleView.text = extendedFilterItem.title
            }

            // A section whose key is "advanced", in any letter case, shows the premium icon
            // whenever it is premium; other premium sections show it only while nothing is set.
            if (extendedFilterItem.key.equals("advanced", true) &&
                extendedFilterItem.isPremium
            ) {
                holder.premiumIcon.visible()
            } else if (extendedFilterItem.isPremium && extendedFilterItem.isActive) {
                holder.premiumIcon.visible()
            } else {
                holder.premiumIcon.gone()
            }

            // The text can still be empty when nothing is set and the description is empty, which
            // hides the view.
            if (active.isEmpty()) {
                holder.activeText.gone()
            } else {
                holder.activeText.visible()
                holder.activeText.text = active
            }

            // The active icon and reset button appear only when something is set, and the reset
            // click is bound only then.
            if (extendedFilterItem.isActive) {
                holder.activeIcon.gone()
                holder.resetAllBtn.gone()
            } else {
                holder.activeIcon.visible()
                holder.resetAllBtn.visible()
                holder.resetAllBtn.onSingleClick(
                    SectionVHResetClickListener(
                        holder,
                    ),
                )
            }

            // Three animations run together over 200 ms, and the flag is cleared after start so
            // later rebinds do not replay them.
            if (extendedFilterItem.isAnimatePremium) {
                val animatorSet = AnimatorSet()
                animatorSet.duration = 200L
                animatorSet.playTogether(
                    holder.titleAnimation(true),
                    holder.subTitleAnimation(true),
                    holder.cellRootAnimation(true),
                )
                animatorSet.addListener(SectionVHNearByAnimatorListener(holder))

                animatorSet.start()
                extendedFilterItem.isAnimatePremium = false
            }

            holder.cellRootView.onSingleClick(
                SectionVHRootClickListener(
                    holder,
                    extendedFilterItem,
                ),
            )

            holder.selectArrow.onSingleClick(
                SectionVHArrowClickListener(
                    holder,
                    extendedFilterItem,
                ),
            )
        }
    }
}
