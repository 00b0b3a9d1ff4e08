/*
 * Maps each filter-type string sent by the server to a constant during Gson parsing, and @Keep
 * stops shrinking from renaming the constants.
 */
package com.peltaza.app.finder.filters.data

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
enum class FinderFilterType {
  @SerializedName("section") SECTION,
  @SerializedName("distance") DISTANCE,
  @SerializedName("range") RANGE,
  @SerializedName("select") SELECT,
  @SerializedName("switch") SWITCH,
  @SerializedName("global") GLOBAL_SEARCH,
  @SerializedName("whitespace") WHITE_SPACE
}
