/*
 * Parcelable filter item that holds a DistanceValue together with the shared key and title and a
 * premium flag.
 */
package com.peltaza.app.finder.filters.adapter.filteritems

import com.peltaza.app.finder.filters.data.DistanceValue

import kotlinx.parcelize.Parcelize

@Parcelize
data class DistanceFilterItem(
        override val key: String,
        val isPremium: Boolean,
        override val title: String,
        val distanceValue: DistanceValue,
) : FinderFilterItem()
