package com.peltaza.app.boost

import androidx.fragment.app.Fragment

/**
 * Holds the host fragment and the click-tracking settings for one boost button.
 */
class BoostButtonConfigurator(
    val fragment: Fragment,
    ctx: String?,
    subCtx: Int?,
    val btnClickTrack: String,
    val btnClickTrackDataEnabled: Boolean
) {
    // The passed context values are not kept; both always stay null.
    val ctx: String? = null
    val subCtx: Int? = null
}
