/*
 * Returns the gift list unchanged, or six copies of StreamGift.DUMMY when it is null or empty, so
 * a shimmer layout always has items to draw.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.gifts.entity.StreamGift

class GiftsViewModelAllGifts {

    operator fun invoke(allGifts: List<StreamGift>?): List<StreamGift>? {
        fun fillGiftsForShimmerEffect(): List<StreamGift> {
            return List(6) {
                StreamGift.DUMMY
            }.toList()
        }

        return if (allGifts.isNullOrEmpty()) {
            fillGiftsForShimmerEffect()
        }else{
            allGifts
        }

    }
}
