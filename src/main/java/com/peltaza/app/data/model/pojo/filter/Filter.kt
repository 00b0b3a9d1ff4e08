/*
 * Holds the main search criteria, all mutable, with zero or null defaults and optional distance
 * range.
 */
package com.peltaza.app.data.model.pojo.filter

import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.finder.Country

@Keep
data class Filter(
    var country: Country? = null,
    var gender: Int = 0,
    var city: String? = null,
    var ageStart: Long = 0,
    var ageEnd: Long = 0,
    var distance: Distance? = null
)
