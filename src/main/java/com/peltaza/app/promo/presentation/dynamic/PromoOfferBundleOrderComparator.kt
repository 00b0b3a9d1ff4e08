/*
 * Sorts promo offer bundles by their order value in ascending order. Equal orders compare as zero,
 * so a stable sort keeps them in their input order.
 */
package com.peltaza.app.promo.presentation.dynamic

import com.peltaza.app.common.data.payment.offer.PromoOfferBundle

import kotlin.comparisons.compareValues

internal class PromoOfferBundleOrderComparator : Comparator<PromoOfferBundle> {
    override fun compare(first: PromoOfferBundle, second: PromoOfferBundle): Int {
        return compareValues(first.order, second.order)
    }

}
