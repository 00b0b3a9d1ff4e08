/*
 * Gson models for the bottom area of an onboarding page, with one variant for a vertical list of
 * buttons and one for a left and right pair of icon buttons. Gson fills the fields by reflection,
 * so the private setters keep them read-only to callers but still populated from JSON.
 */
package com.peltaza.app.onboarding.api

import com.peltaza.app.bottomsheet.remote.DynamicButtonResponse
import com.peltaza.app.bottomsheet.remote.DynamicIconButtonResponse
import com.google.gson.annotations.SerializedName

abstract class BaseBottomResponse {
  @SerializedName("type")
  private var type: String?  = null

  @SerializedName("primaryAdditionalText")
  var primaryAdditionalText: String?  = null
    private set

  @SerializedName("secondaryAdditionalText")
  var secondaryAdditionalText: String?  = null
    private set

  @SerializedName("showTerms")
  private var showTerms = false

  /**
   * Keeps the buttons in the order of the JSON array and stays null when the buttons key is
   * absent.
   */
  class VerticalButtonsResponse : BaseBottomResponse() {
    @SerializedName("buttons")
    var buttons: List<DynamicButtonResponse>?  = null
      private set
  }

  class HorizontalButtonsResponse : BaseBottomResponse() {
    @SerializedName("controlType")
    var controlType: String?  = null
      private set

    @SerializedName("left")
    var left: DynamicIconButtonResponse?  = null
      private set

    @SerializedName("right")
    var right: DynamicIconButtonResponse?  = null
      private set
  }

}
