/*
 * Gson model for one bullet point: a title and a subtitle, both nullable.
 */
package com.peltaza.app.onboarding.api

import com.google.gson.annotations.SerializedName

class BulletPointResponse {
  @SerializedName("title")
  var title: String?  = null
    private set

  @SerializedName("subtitle")
  var subtitle: String?  = null
    private set
}
