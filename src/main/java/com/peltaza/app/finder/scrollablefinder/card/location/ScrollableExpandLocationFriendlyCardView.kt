/*
 * Expand-location card of type 10. Its positive button reports "expand_search_area" and its
 * negative button reports "expand_filters_extended" through the base bind.
 */
package com.peltaza.app.finder.scrollablefinder.card.location

import android.content.Context
import android.util.AttributeSet

internal class ScrollableExpandLocationFriendlyCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonScrollableExpandLocationCardView(context, null, defStyleAttr) {
    override fun cardType() = 10

    override fun getNegativeActionType() = "expand_filters_extended"
    override fun getPositiveActionType() = "expand_search_area"
}
