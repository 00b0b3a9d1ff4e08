/*
 * Converts the nullable PromoOfferFeatureDescription into the non-null FeatureDescription tree,
 * using an empty string, an empty list or false in place of missing values, and passing
 * trackingKey through unchanged. Within each info block, the feature sections are flattened into
 * one ordered list: an optional section header, then one ListItem per entry, with the variant
 * chosen by which count labels are present. The JvmName sets the Java facade class to
 * FeatureDescriptionKt instead of the default derived from this file name.
 */
@file:JvmName("FeatureDescriptionKt")

package com.peltaza.app.promo.data.feature_description

import com.peltaza.app.common.data.payment.offer.PromoOfferFeatureDescription

/**
 * Info order, section order and entry order are all preserved. A null info list yields no Info
 * items, and a null features list yields an empty listItems.
 */
fun PromoOfferFeatureDescription.map(): FeatureDescription {
    return FeatureDescription(
        titleShort = this.titleShort ?: "",
        titleFull = this.titleFull ?: "",
        infoItems = this.info?.map { info ->
            FeatureDescription.Info(
                type = info.type ?: "",
                title = info.title ?: "",
                description = info.description,
                listItems = mutableListOf<FeatureDescription.Info.ListItem>().apply {
                    info.features?.forEach { section ->
                        val customTitle = section.title
                        val customDesc = section.description
                        // A title with a description gives a TwoLineHeader and a title alone gives
                        // a SingleLineHeader. A description without a title adds no header.
                        // Because the values are held in local vals, isNullOrEmpty smart-casts
                        // them to String.
                        if (!customTitle.isNullOrEmpty() && !customDesc.isNullOrEmpty()) {
                            this.add(FeatureDescription.Info.ListItem.TwoLineHeader(customTitle, customDesc))
                        } else if (!customTitle.isNullOrEmpty()) {
                            this.add(FeatureDescription.Info.ListItem.SingleLineHeader(customTitle))
                        }
                        section.list?.forEach { item ->
                            val countLabel = item.countLabel
                            val countLabelOld = item.countLabelOld
                            val countLabelNew = item.countLabelNew
                            // Priority is countLabel first, then both old and new labels, then the
                            // old label alone. For example, an empty countLabel with old "5" and
                            // new "10" gives WithTwoCount.
                            if (!countLabel.isNullOrEmpty()) {
                                this.add(
                                    FeatureDescription.Info.ListItem.WithCountLabel(
                                        type = item.type ?: "",
                                        title = item.title ?: "",
                                        desc = item.desc ?: "",
                                        countLabel = item.countLabel ?: "",
                                    )
                                )
                            } else if (!countLabelOld.isNullOrEmpty() && !countLabelNew.isNullOrEmpty()) {
                                this.add(
                                    FeatureDescription.Info.ListItem.WithTwoCount(
                                        type = item.type ?: "",
                                        title = item.title ?: "",
                                        desc = item.desc ?: "",
                                        oldCount = countLabelOld,
                                        newCount = countLabelNew,
                                    )
                                )
                            } else if (!countLabelOld.isNullOrEmpty()) {
                                // Reached when countLabelOld is set but countLabelNew is null or
                                // empty, so old "5" with new "" gives WithOneCount.
                                this.add(
                                    FeatureDescription.Info.ListItem.WithOneCount(
                                        type = item.type ?: "",
                                        title = item.title ?: "",
                                        desc = item.desc ?: "",
                                        count = countLabelOld,
                                    )
                                )
                            } else {
                                // Also covers entries where only countLabelNew is set, since the
                                // new label is used only together with an old one.
                                this.add(
                                    FeatureDescription.Info.ListItem.Simple(
                                        type = item.type ?: "",
                                        title = item.title ?: "",
                                        desc = item.desc ?: "",
                                    )
                                )
                            }
                        }
                    }
                },
                currentPlan = info.current ?: false,
            )
        } ?: emptyList(),
        trackingKey = this.trackingKey,
    )
}
