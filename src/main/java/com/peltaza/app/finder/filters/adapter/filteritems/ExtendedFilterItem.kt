/*
 * Parcelable filter section that groups nested FinderFilterItem children. isActive and
 * isAnimatePremium can change after construction. isAdditional matches only the key "advanced", in
 * any letter case, so "Advanced" also counts.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import kotlinx.parcelize.Parcelize

@Parcelize
data class ExtendedFilterItem(
        override val key: String,
        val isPremium: Boolean,
        override val title: String,
        val description: String,
        val caption: String,
        var isActive: Boolean,
        val subSections: List<FinderFilterItem>,
        var isAnimatePremium: Boolean
        ) : FinderFilterItem() {

        fun isAdditional(): Boolean {
                return key.equals("advanced", true)
        }
}
