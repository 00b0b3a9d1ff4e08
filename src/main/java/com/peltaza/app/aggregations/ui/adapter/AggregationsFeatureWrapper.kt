/*
 * Receives row clicks from the aggregations adapter, each with a payload built from the clicked
 * entity's fields.
 */
package com.peltaza.app.aggregations.ui.adapter

import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations

interface AggregationsFeatureWrapper {

    fun onFastAnswer(fastAnswer: Aggregations.FastAnswerData)

    fun onClickRecommendedProfilesAggregation(recommendedProfilesData: Aggregations.RecommendedProfilesData)
}
