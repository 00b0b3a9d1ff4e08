package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.common.utils.Feature

import kotlin.comparisons.compareValues

// Features without an id (-1) are ordered before features with one
internal class FeatureComparator : Comparator<Feature> {
    override fun compare(first: Feature, second: Feature): Int {
        // false sorts before true, so id -1 comes first; others compare equal.
        return compareValues(first.featureName.id != -1, second.featureName.id != -1)
    }

}
