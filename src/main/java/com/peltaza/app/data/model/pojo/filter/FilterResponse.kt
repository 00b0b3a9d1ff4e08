/*
 * Pairs the main filter with extra filters; it is valid only when filters is present.
 */
package com.peltaza.app.data.model.pojo.filter

import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel

@Keep
data class FilterResponse(
    var filters: Filter? = null,
    val additionalFilters: ArrayList<AdditionalFilter>? = null
) : BaseModel() {
    override fun validate(): Boolean {
        // additionalFilters may be null or empty without failing validation.
        return filters != null
    }
}
