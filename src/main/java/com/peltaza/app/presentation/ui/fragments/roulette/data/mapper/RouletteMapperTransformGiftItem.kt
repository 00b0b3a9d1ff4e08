/*
 * Converts one deserialized roulette gift item into its UI model. It copies the text and progress
 * fields unchanged and resolves drawable resource ids from the gift key through EndlessFeatures.
 * As a Function1 object, it can be passed straight to a collection's map call.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.data.mapper

import com.peltaza.app.common.utils.EndlessFeatures
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteGiftItem
import com.peltaza.app.presentation.ui.fragments.roulette.data.response.RouletteResponse

// Maps a response gift item to its UI model, adding the feature's icon and background.
object RouletteMapperTransformGiftItem : Function1<RouletteResponse.GiftItem, RouletteGiftItem> {

    override fun invoke(giftItem: RouletteResponse.GiftItem): RouletteGiftItem {

        // Both lookups take the same gift string, so the icon and its background always come from
        // one key.
        with(giftItem) {
            return RouletteGiftItem(
                gift = gift,
                day = day,
                x = x,
                taken = taken,
                title = title,
                text = text,
                iconResId = EndlessFeatures.getFeatureIcon(gift),
                iconBackgroundResId = EndlessFeatures.getFeatureBackground(gift)
            )
        }
    }
}
