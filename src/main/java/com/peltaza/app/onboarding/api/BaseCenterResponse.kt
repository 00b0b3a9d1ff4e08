/*
 * Gson models for the center area of an onboarding page, with one subclass for each kind of
 * content: date picker, slide lists, bullet points, slider, text input, selection cards, tags,
 * photos, loader and a plain variant. Each subclass adds its own fields to the shared type and
 * infoBlock. Gson writes all of them through reflection, so the private setters keep them
 * read-only outside parsing. The base type is abstract and is never built on its own, so a
 * concrete subclass must be named when parsing. Absent keys leave the nullable fields null and
 * keep the stated defaults for the non-null ones.
 */
package com.peltaza.app.onboarding.api

import com.peltaza.app.bottomsheet.remote.DynamicTagResponse
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.onboarding.api.OnboardingResponse.InfoBannerResponse
import com.peltaza.app.onboarding.api.OnboardingResponse.InfoBlockResponse
import com.peltaza.app.onboarding.api.OnboardingResponse.InfoMediaBlockResponse
import com.google.gson.annotations.SerializedName

abstract class BaseCenterResponse {
  @SerializedName("type")
  var type: String?  = null
    private set

  @SerializedName("infoBlock")
  var infoBlock: InfoBlockResponse?  = null
    private set

  /**
   * Date selection step with an optional confirmation dialog; dateStart stays a raw string, and no
   * date format is parsed here.
   */
  class DatePickerResponse : BaseCenterResponse() {
    @SerializedName("confirmation")
    var confirmation: ConfirmationResponse?  = null
      private set

    @SerializedName("dateStart")
    var dateStart: String?  = null
      private set

    /**
     * Text for the dialog that confirms the chosen date; the two button texts are read from the
     * buttonCancelText and buttonConfirmText keys, despite the shorter property names.
     */
    class ConfirmationResponse {

      @SerializedName("title")
      var title: String?  = null
        private set

      @SerializedName("desc")
      var desc: String?  = null
        private set

      @SerializedName("buttonCancelText")
      var btnCancelText: String?  = null
        private set

      @SerializedName("buttonConfirmText")
      var btnConfirmText: String?  = null
        private set

      @SerializedName("confirmTrack")
      var confirmTrack: String?  = null
        private set
    }
  }

  class InfoListResponse : BaseCenterResponse() {
    @SerializedName("slides")
    var slides: List<InfoMediaBlockResponse>?  = null
      private set
  }

  class BulletPointsInfoResponse : BaseCenterResponse() {
    @SerializedName("bulletPoints")
    var bulletPoints: List<BulletPointResponse>?  = null
      private set

    @SerializedName("mediaUrl")
    var mediaUrl: String?  = null
      private set
  }

  class InfoResponse : BaseCenterResponse() {
    @SerializedName("banner")
    var banner: InfoBannerResponse?  = null
      private set

    @SerializedName("mediaUrl")
    var mediaUrl: String?  = null
      private set
  }

  /**
   * Every slider bound is nullable, so a missing key gives null rather than 0, and callers must
   * choose their own fallback.
   */
  class SliderResponse : BaseCenterResponse() {
    @SerializedName("step")
    var step: Int?  = null
      private set

    @SerializedName("minValue")
    var minValue: Int?  = null
      private set

    @SerializedName("maxValue")
    var maxValue: Int?  = null
      private set

    @SerializedName("startValue")
    var startValue: Int?  = null
      private set

    @SerializedName("endValue")
    var endValue: Int?  = null
      private set

    @SerializedName("intervalValue")
    var intervalValue: Int?  = null
      private set
  }

  /**
   * The text field settings arrive under the key input; length, minLength and lines stay null when
   * they are absent.
   */
  class InputStringHolderResponse : BaseCenterResponse() {

    @SerializedName("input")
    var inputStringResponse: InputStringResponse?  = null
      private set

    @SerializedName("showInterests")
    var showInterests: Boolean?  = null
      private set

    class InputStringResponse {
      @SerializedName("title")
      var title: String?  = null
        private set

      @SerializedName("hint")
      var hint: String?  = null
        private set

      @SerializedName("placeholder")
      var placeholder: String?  = null
        private set

      @SerializedName("length")
      var length: Int?  = null
        private set

      @SerializedName("minLength")
      var minLength: Int?  = null
        private set

      @SerializedName("limitError")
      var limitError: String?  = null
        private set

      @SerializedName("lines")
      var lines: Int?  = null
        private set
    }
  }

  class SelectionItemResponse : BaseCenterResponse() {

    /**
     * Read from the selectionCard key, not from one named selectionItems.
     */
    @SerializedName("selectionCard")
    var selectionItems: List<SelectionItem>?  = null
      private set

    @SerializedName("minOptionCheck")
    var minOptionToCheck: Int?  = null
      private set

    @SerializedName("maxOptionCheck")
    var maxOptionToCheck: Int?  = null
      private set

    class SelectionItem : BaseModel() {
      // -1 marks an item that came without an id
      @SerializedName("id")
      val id: Long = -1

      @SerializedName("title")
      var title: String?  = null
        private set

      @SerializedName("emoji")
      var emoji: String?  = null
        private set

      /**
       * Fails only for the -1 default, so an item whose id is 0, or any negative value other than
       * -1, still passes.
       */
      override fun validate(): Boolean {
        return id != -1L
      }
    }
  }

  class TagsResponse : BaseCenterResponse() {
    /**
     * The outer tags key holds the sections, and each section again holds its own tags list.
     */
    @SerializedName("tags")
    var sections: List<TagSectionResponse>?  = null
      private set

    class TagSectionResponse {
      @SerializedName("title")
      var title: String?  = null
        private set

      @SerializedName("key")
      var key: String?  = null
        private set

      @SerializedName("tags")
      var tags: List<DynamicTagResponse>?  = null
        private set
    }

    /**
     * If the JSON has no maxInterestCheck, the limit stays at Int.MAX_VALUE, which in effect means
     * no upper bound; Gson can still overwrite this val because it sets fields by reflection.
     */
    @SerializedName("maxInterestCheck")
    val maxInterests = Integer.MAX_VALUE

    /**
     * Defaults to 0 when the minInterestCheck key is missing, so the minimum is then zero.
     */
    @SerializedName("minInterestCheck")
    var minInterests: Int = 0
      private set

    @SerializedName("errorMaxText")
    var maxInterestsError: String? = null
      private set

    @SerializedName("errorMinText")
    var minInterestsError: String? = null
      private set

  }

  class PhotoCenterResponse : BaseCenterResponse() {
    @SerializedName("minPhotosToConfirm")
    var minPhotosToConfirm: Int?  = null
      private set
  }

  class LoaderCenterResponse : BaseCenterResponse() {
    @SerializedName("title")
    var title: String?  = null
      private set

    @SerializedName("subtitle")
    var subtitle: String?  = null
      private set

    /**
     * Stays 0 when the key is missing, because the type is a non-null Long.
     */
    @SerializedName("duration")
    var duration: Long = 0
      private set

    @SerializedName("deeplink")
    var deeplinkResponse: DeeplinkResponse?  = null
      private set

    @SerializedName("bulletPoints")
    var bulletPoints: List<BulletPointResponse>?  = null
      private set
  }
  class InfoFixedListResponse : BaseCenterResponse() {
    @SerializedName("slides")
    var slides: List<InfoBlockResponse>?  = null
      private set

    @SerializedName("mediaUrl")
    var mediaUrl: String?  = null
      private set
  }

  /**
   * Carries only the shared type and infoBlock fields.
   */
  class SimpleCenterResponse : BaseCenterResponse()

}
