/*
 * Gson model of the filters response, and validate always passes, so null or empty filter lists
 * are left to the repository.
 */
package com.peltaza.app.finder.filters.data

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class FinderFiltersResponse(@SerializedName("filters") val filters: List<FilterSection>? = emptyList()) : BaseModel() {
  override fun validate(): Boolean {
    return true
  }
}
