/*
 * Row styles. Each style names the layout used for icebreaker rows.
 */
package com.peltaza.app.feature.icebreakers

import com.peltaza.app.R

enum class IceBreakerType(val layoutId: Int) {
    WHITE(R.layout.ice_breaker_item_white)
}
