/*
 * Expand-location card of type 11. Its positive button reports "expand_search_area" and its
 * negative button reports "reset_filters_extended" through the base bind.
 */
package com.peltaza.app.finder.scrollablefinder.card.location

import android.content.Context
import android.util.AttributeSet

internal class ScrollableExpandLocationResetCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonScrollableExpandLocationCardView(context, null, defStyleAttr) {
    override fun cardType() = 11

    override fun getNegativeActionType() = "reset_filters_extended"
    override fun getPositiveActionType() = "expand_search_area"
}
