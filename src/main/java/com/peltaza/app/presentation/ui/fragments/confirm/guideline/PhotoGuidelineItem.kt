/*
 * Serializable description of one guideline page: two example photos, each badged good or bad,
 * plus title and description.
 */
package com.peltaza.app.presentation.ui.fragments.confirm.guideline

import com.peltaza.app.badge.Badge
import java.io.Serializable

data class PhotoGuidelineItem(
    val firstPhoto: Photo,
    val secondPhoto: Photo,
    val title: String,
    val description: String
) : Serializable {

    data class Photo(
        val badge: Badge,
        val imageUrl: String
    ) : Serializable
}
