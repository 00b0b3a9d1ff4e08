/*
 * Builds the display item for one FilterSection by choosing a FinderFilterItem subclass from the
 * section's type, and fills any missing field with a default such as an empty string, isActive
 * true or a zero range. A SECTION calls the same method on each of its subSections and keeps only
 * the non-null results, so a nested section tree becomes a nested item tree. The same
 * excludeNearby flag is passed into every nested call: it removes the "nearby" section and turns
 * off the badge that comes from isPremium. A null type, or any type without a branch, returns
 * null.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import com.peltaza.app.R
import com.peltaza.app.finder.filters.data.DistanceValue
import com.peltaza.app.finder.filters.data.FilterSection
import com.peltaza.app.finder.filters.data.FinderFilterType
import com.peltaza.app.finder.filters.data.RangeValue
import com.peltaza.app.finder.filters.data.SelectValue
import com.peltaza.app.finder.filters.data.SpotFilterValue

object FinderFiltersFactory {
    fun getFinderFilterItem(filterSection: FilterSection, excludeNearby: Boolean): FinderFilterItem? {
        // && binds tighter than ||, so this is (isPremium && !excludeNearby) || showPremiumIcon.
        // For example, isPremium true with excludeNearby true gives false unless showPremiumIcon
        // is true, and showPremiumIcon true shows the badge even when excludeNearby is set.
        val showPremium = filterSection.isPremium == true && !excludeNearby || filterSection.showPremiumIcon == true
        return when (filterSection.type) {
            FinderFilterType.SWITCH -> SwitchFilterItem(key = filterSection.key.orEmpty(),
                isPremium = showPremium,
                title = filterSection.title.orEmpty(),
                isChecked = filterSection.isChecked,
                description = filterSection.description.orEmpty())
            FinderFilterType.SECTION -> {
                // A null key never equals the literal, so an unnamed section is always kept.
                val isNearby = filterSection.key == "nearby"
                // The "nearby" section is left out when excludeNearby is set
                if (excludeNearby && isNearby) {
                    null
                } else {
                    val key = filterSection.key.orEmpty()
                    val title = filterSection.title.orEmpty()
                    val description = filterSection.description.orEmpty()
                    val caption = filterSection.caption.orEmpty()
                    val isActive = filterSection.isActive ?: true
                    // Children that map to null, such as an excluded "nearby" section or an
                    // unknown type, are dropped by mapNotNull. A null subSections list becomes an
                    // empty list.
                    val subSection = filterSection
                        .subSections
                        ?.mapNotNull {
                            getFinderFilterItem(it, excludeNearby)
                        }.orEmpty()
                    ExtendedFilterItem(key = key,
                        isPremium = showPremium,
                        title = title,
                        description = description,
                        caption = caption,
                        isActive = isActive,
                        subSections = subSection,
                        isAnimatePremium = false)
                }
            }
            FinderFilterType.SELECT -> {
                // A null value, or a value of another subclass, falls back to a SelectValue with
                // no entries, so the item never holds a null selection.
                val selectValue = filterSection.value as? SelectValue ?: SelectValue(emptyList())
                SelectFilterItem(key = filterSection.key.orEmpty(),
                    isPremium = showPremium,
                    title = filterSection.title.orEmpty(),
                    isMultiSelect = filterSection.multiSelect ?: false,
                    isActive = filterSection.isActive ?: true,
                    description = filterSection.description.orEmpty(),
                    caption = filterSection.caption.orEmpty(),
                    selectValues = selectValue)
            }
            FinderFilterType.RANGE -> {
                // The fallback range is 0..0. When the section gives no step or metric, step
                // defaults to 5f and metric to 0.
                val rangeValue = filterSection.value as? RangeValue ?: RangeValue(0L, 0L)
                RangeFilterItem(filterSection.key.orEmpty(),
                    isPremium = showPremium,
                    title = filterSection.title.orEmpty(),
                    step = filterSection.step ?: 5f,
                    metric = filterSection.metric ?: 0,
                    rangeValue = rangeValue)
            }
            FinderFilterType.DISTANCE -> {
                val distanceValue = filterSection.value as? DistanceValue ?: DistanceValue(0, 0, 0)
                DistanceFilterItem(filterSection.key.orEmpty(),
                    isPremium = showPremium,
                    title = filterSection.title.orEmpty(),
                    distanceValue = distanceValue)
            }
            FinderFilterType.GLOBAL_SEARCH -> {
                val spotValue = filterSection.value as? SpotFilterValue
                // This is true only when value is a SpotFilterValue and its spotId is non-null. A
                // SpotFilterValue with a null spotId is still passed on, with isSpotSelected set
                // to false.
                val isSpotSelected = spotValue?.spotId != null
                GlobalSearchFilterItem(key = filterSection.key.orEmpty(),
                    isPremium = showPremium,
                    title = filterSection.title.orEmpty(),
                    description = filterSection.description.orEmpty(),
                    isSpotSelected = isSpotSelected,
                    spotFilterValue = filterSection.value as? SpotFilterValue,
                    defaultTextResId = R.string.global_search_introduction_title)
            }
            // Every field of the section is ignored here, so all whitespace items share the fixed
            // key "whitespace" and never show the premium badge.
            FinderFilterType.WHITE_SPACE -> WhiteSpaceFilterItem(key = "whitespace",
                isPremium = false,
                title = "")
            else -> null
        }
    }

    /**
     * A closed set of three singleton cases. Because the class is sealed, a when over it can be
     * exhaustive without an else branch.
     */
    sealed class FiltersNavType {
        object Default : FiltersNavType()

        object Extended : FiltersNavType()

        object Additional : FiltersNavType()
    }
}
