/*
 * Maps a stream bundle to its amount converted to text, usable anywhere a function is expected.
 */
package com.peltaza.app.feature.streams.livetalk

import com.peltaza.app.gifts.entity.StreamBundle

object BundleAmountMapper : (StreamBundle) -> String {

    override fun invoke(bundle: StreamBundle): String {
        return "${bundle.amount}"
    }
}
