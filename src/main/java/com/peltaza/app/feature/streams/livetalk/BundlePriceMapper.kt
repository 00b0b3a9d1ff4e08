/*
 * Maps a stream bundle to its priceStr value, unchanged, usable anywhere a function is expected.
 */
package com.peltaza.app.feature.streams.livetalk

import com.peltaza.app.gifts.entity.StreamBundle

object BundlePriceMapper : (StreamBundle) -> String {

    override fun invoke(bundle: StreamBundle): String {
        return bundle.priceStr
    }
}
