/*
 * Maps the response and its graph points to domain models, turning a null graph or users list into
 * an empty list.
 */
@file:JvmName("BoostResponseKt")

package com.peltaza.app.data.model.pojo.boost

import com.peltaza.app.boost.data.BoostModel
import com.peltaza.app.boost.data.GraphItemModel

fun BoostResponse.asBoostModel(): BoostModel = BoostModel(
	boostTo,
	current,
	buttonTitle,
	graphType,
	graph?.flatMap { item -> listOf(item.asGraphItemModel()) }.orEmpty(),
	users.orEmpty()
)

fun BoostResponse.GraphItem.asGraphItemModel(): GraphItemModel = GraphItemModel(
	date, shows, isBoost, likes
)
