/*
 * Enumerates two like sources, GIFT and LIVE_TALK, as a closed set of constants.
 */
package com.peltaza.app.feature.streams

enum class LikeFrom {
    GIFT,
    LIVE_TALK
}
