/*
 * Maps each gift styling variant to a background drawable and a text color, both held as integer
 * resource ids.
 */
package com.peltaza.app.gifts.ui.state

import com.peltaza.app.R

enum class StreamGiftsColor(
    val drawable: Int,
    val textColor: Int
) {
    RED(
        drawable = R.drawable.bg_stream_gift_red,
        textColor = R.color.versus_red
    ),
    BLUE(
        drawable = R.drawable.bg_stream_gift_blue,
        textColor = R.color.versus_blue
    ),
    DEFAULT(
        drawable = R.drawable.bg_stream_gift,
        textColor = R.color.stream_balance_color
    )
}
