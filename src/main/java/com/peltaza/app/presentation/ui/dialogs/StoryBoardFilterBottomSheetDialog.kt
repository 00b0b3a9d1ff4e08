package com.peltaza.app.presentation.ui.dialogs

import com.peltaza.app.common.data.model.stories.StoryFilters

/**
 * Picks geoFilter when geo; null id becomes -1, null list empty.
 */
fun StoryFilters.toUi(geo: Boolean): List<FilterItem> =
    (if (geo) geoFilter else filter)?.map { item ->
        FilterItem(
            id = item.id ?: -1,
            name = item.name ?: "",
            isSelected = item.selected ?: false
        )
    }.orEmpty()
