/*
 * Bundles two nullable Filter lists, filter and geoFilter, both defaulting to null.
 */
package com.peltaza.app.common.data.model.stories

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class StoryFilters(
    var filter: ArrayList<Filter>? = null,
    var geoFilter: ArrayList<Filter>? = null
)
