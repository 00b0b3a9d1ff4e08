/*
 * Turns an onboarding screen state into the string answer to store, or null for screens that
 * collect nothing. Each CenterState subtype maps to its own encoding.
 */
package com.peltaza.app.onboarding.utils

import com.peltaza.app.common.utils.toJson
import com.peltaza.app.onboarding.ui.center.CenterState

/**
 * Slider bounds are scaled by 100 and truncated, so a range of 0.255..0.5 becomes "[25, 50]".
 * Selections join the chosen ids with commas, which gives "" when nothing is picked.
 */
fun CenterState.dataToSave(): String? = when (this) {
    is CenterState.PhotoUploadCenter,
    is CenterState.LoaderCenterState,
    is CenterState.BulletPointsCenterState,
    is CenterState.Slides.ScrollableSlides,
    is CenterState.Slides.FixedSlides,
    is CenterState.Info -> null
    is CenterState.Input -> this.input
    is CenterState.InputWithTags -> this.input.input
    is CenterState.SliderState -> listOf(
        (this.selected.start * 100).toInt(),
        (this.selected.endInclusive * 100).toInt()
    ).toString()
    is CenterState.SelectionItemsCollection -> this.items.filter { it.isSelected }.joinToString(",") { it.id.toString() }
    is CenterState.TagsCenterState -> tagsSections.associate { tagsSection ->
        tagsSection.key to tagsSection.tags.filter { it.active }
    }.filterValues {
        it.isNotEmpty()
    }.mapValues {
        it.value.map { it.id }
    }.toJson()
    is CenterState.BirthdayState -> result
}
