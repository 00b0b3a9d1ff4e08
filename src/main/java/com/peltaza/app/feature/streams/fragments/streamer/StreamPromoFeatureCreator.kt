/*
 * A sealed set of promo cases: the single DiamondsIntro object, or CashRewards carrying its
 * tutorial items.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import com.peltaza.app.feature.streams.entity.StreamPromoFeature

sealed class StreamPromoFeatureCreator {

    object DiamondsIntro : StreamPromoFeatureCreator()

    class CashRewards(val tutorials: List<StreamPromoFeature.StreamFeaturePromoItem>) : StreamPromoFeatureCreator()
}
