/*
 * Models the three kinds of row the recommended-profiles list shows: a profile backed by a dialog
 * entity, a section title, and a tooltip.
 */
package com.peltaza.app.randomtalk.ui

import com.peltaza.app.randomtalk.db.entity.RecommendedProfileDialogEntity

sealed class RecommendedProfileUiModel {
    data class RecommendedProfileItem(val randTalk : RecommendedProfileDialogEntity) : RecommendedProfileUiModel()
    /**
     * A null title is bound by the adapter as an empty string.
     */
    data class RecommendedProfileTitle(val title: String?) : RecommendedProfileUiModel()
    data class RecommendedProfileTooltip(val title : String, val description: String) : RecommendedProfileUiModel()
}
