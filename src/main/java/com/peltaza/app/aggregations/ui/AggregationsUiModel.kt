/*
 * Wraps an aggregation entity in one of two row kinds, which the adapter maps to separate view
 * types, layouts and click handlers.
 */
package com.peltaza.app.aggregations.ui

import com.peltaza.app.aggregations.db.entity.AggregationsEntity

sealed class AggregationsUiModel {

    data class FastAnswerItem(
        val aggregations: AggregationsEntity
    ) : AggregationsUiModel()

    data class RecommendedProfilesItem(
        val aggregations: AggregationsEntity
    ) : AggregationsUiModel()
}
