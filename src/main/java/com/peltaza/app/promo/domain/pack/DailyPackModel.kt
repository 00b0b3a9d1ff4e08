/*
 * Turns a DailyPack response into a display model. Features without a type are dropped, and each
 * remaining one becomes a FeatureItem whose icon and background come from EndlessFeatures, with a
 * missing count becoming 0.
 */
package com.peltaza.app.promo.domain.pack

import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.promo.data.daily.DailyPack

data class DailyPackModel(
    val trackingKey: String?,
    val header: String?,
    val title: String?,
    val subTitle: String?,
    val listItems: List<FeatureItem>,
    val buttonLabel: String?,
    val policyText: String?
)

/**
 * Returns null when the pack or its features list is null. An empty features list still yields a
 * model with no items.
 */
fun DailyPack?.mapToModel(): DailyPackModel? {
    val pack = this ?: return null
    return pack.features?.run {
        // After this filter, type.orEmpty() below only sees non-null types.
        this.filter { it.type != null }
            .map { feature ->
                FeatureItem(
                    iconResId = EndlessFeatures.getFeatureIcon(feature.type),
                    iconBackgroundResId = EndlessFeatures.getFeatureBackground(feature.type),
                    count = feature.count ?: 0,
                    type = feature.type.orEmpty()
                )
            }
            .let { listItems ->
                DailyPackModel(
                    trackingKey = pack.trackingKey,
                    header = pack.header,
                    title = pack.title,
                    subTitle = pack.subtitle,
                    listItems = listItems,
                    buttonLabel = pack.buttonLabel,
                    policyText = pack.policyText
                )
            }
    }
}
