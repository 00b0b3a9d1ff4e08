/*
 * Models a promotional card that is read from JSON through Gson's SerializedName keys and handed
 * between Android components as a Parcelable. It carries colors, texts, an optional ProgressBar,
 * an action type and two deeplink sources. From these it derives a single deeplink string and a
 * drawable id for the icon key. Parceling writes every field in a fixed order that CREATOR reads
 * back in the same order, with a presence flag before the nested bar. ProgressBar follows the same
 * pattern with its own writer and CREATOR.
 */
package com.peltaza.app.owner

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.peltaza.app.R
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson builds this through the no-arg constructor and a missing
 * color or fontColor keeps its declared default.
 */
@Keep
class PersonalizedPromo (
  @SerializedName("type") val type: String? = null,
  @SerializedName("color") val color: String = "#6236ff",
  @SerializedName("secondColor") val secondColor: String? = null,
  @SerializedName("fontColor") val fontColor: String = "#ffffff",
  @SerializedName("icon") val icon: String? = null,
  @SerializedName("title") val title: String? = null,
  @SerializedName("description") val description: String? = null,
  @SerializedName("progressBar") val progressBar: ProgressBar? = null,
  @SerializedName("actionType") val actionType: String? = null,
  @SerializedName("deeplink") val deeplinkObject: DeeplinkResponse? = null,
  @SerializedName("deeplinkUrl") val deepLinkUrl: String? = null,
  @SerializedName("buttonTitle") val buttonTitle: String? = null
) : Parcelable {

  /**
   * The plain deeplinkUrl string wins; only when it is null is the structured deeplink object
   * turned into a string.
   */
  val deeplink: String?
    get() = deepLinkUrl
      ?: deeplinkObject?.asString()

  /**
   * Optional progress bar on the promo. Its fields all have defaults and non-null types, so
   * reading it back from a parcel expects every string to be present.
   */
  @Keep
  data class ProgressBar (
    val value: Int = 0,
    val text: String = "",
    val fontColor: String = "#ffffff",
    val color: String = "#32c5ff",
    val backgroundColor: String = "#1AFFFFFF",
    val backgroundOpacity: Float = 1f
  ) : Parcelable {

    override fun describeContents() = 0

    // The write order here must match the read order in CREATOR below, because a Parcel stores
    // values by position with no field names.
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
      writeInt(value)
      writeString(text)
      writeString(fontColor)
      writeString(color)
      writeString(backgroundColor)
      writeFloat(backgroundOpacity)
    }

    companion object {
      @Suppress("unused")
      @JvmField
      val CREATOR: Parcelable.Creator<ProgressBar?> = object : Parcelable.Creator<ProgressBar?> {
        override fun createFromParcel(inParcel: Parcel) = ProgressBar(
          value = inParcel.readInt(),
          text = inParcel.readString()!!,
          fontColor = inParcel.readString()!!,
          color = inParcel.readString()!!,
          backgroundColor = inParcel.readString()!!,
          backgroundOpacity = inParcel.readFloat()
        )

        override fun newArray(size: Int) = arrayOfNulls<ProgressBar>(size)
      }
    }

  }

  /**
   * Maps the icon key from the payload to a local drawable. An unknown or null key gives -1, which
   * is not a valid resource id.
   */
  @get:DrawableRes
  val iconRes: Int
    get() = when (icon) {
      ICON_TYPE_MAJOR_CRUSH -> R.drawable.love_letter
      ICON_TYPE_FILTERS -> R.drawable.ic_feature_extended_filters
      ICON_TYPE_EXPERIENCE -> R.drawable.ic_experience
      ICON_TYPE_BELL -> R.drawable.ic_push_promo
      ICON_TYPE_LIVE -> R.drawable.ic_play_circle_filled_black_24dp
      ICON_TYPE_USER -> R.drawable.ic_profile_promo
      ICON_TYPE_CHECK -> R.drawable.ic_verification_promo
      ICON_TYPE_CROWN -> R.drawable.ic_hily_premium_20dp
      ICON_TYPE_PHOTO -> R.drawable.ic_make_photo
      ICON_TYPE_LIFEBUOY -> R.drawable.ic_help
      else -> -1
    }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
    writeString(type)
    writeString(color)
    writeString(secondColor)
    writeString(fontColor)
    writeString(icon)
    writeString(title)
    writeString(description)
    // A 0 or 1 flag comes before the nested bar so the reader knows whether the bar's fields
    // follow.
    if (progressBar == null) {
      writeInt(0)
    } else {
      writeInt(1)
      progressBar.writeToParcel(out, flags)
    }
    writeString(actionType)
    // writeParcelable records the object's class name, which readParcelable resolves with the
    // class loader passed in CREATOR.
    writeParcelable(deeplinkObject, flags)
    writeString(deepLinkUrl)
    writeString(buttonTitle)
  }

  companion object {
    @Suppress("unused")
    @JvmField
    val CREATOR: Parcelable.Creator<PersonalizedPromo?> = object : Parcelable.Creator<PersonalizedPromo?> {
      override fun createFromParcel(inParcel: Parcel) = PersonalizedPromo(
        type = inParcel.readString(),
        color = inParcel.readString()!!,
        secondColor = inParcel.readString(),
        fontColor = inParcel.readString()!!,
        icon = inParcel.readString(),
        title = inParcel.readString(),
        description = inParcel.readString(),
        progressBar = inParcel.run {
          // Reads the flag written by writeToParcel. On 1, the nested bar's fields are read from
          // the same parcel position.
          if (readInt() == 0) null
          else ProgressBar.CREATOR.createFromParcel(inParcel)
        },
        actionType = inParcel.readString(),
        deeplinkObject = inParcel.readParcelable(PersonalizedPromo::class.java.classLoader),
        deepLinkUrl = inParcel.readString(),
        buttonTitle = inParcel.readString()
      )

      override fun newArray(size: Int) = arrayOfNulls<PersonalizedPromo>(size)
    }

    /**
     * Keys compared against icon in iconRes.
     */
    const val ICON_TYPE_BELL = "bell"
    const val ICON_TYPE_CHECK = "check"
    const val ICON_TYPE_CROWN = "crown"
    const val ICON_TYPE_EXPERIENCE = "experience"
    const val ICON_TYPE_FILTERS = "filters"
    const val ICON_TYPE_LIVE = "live"
    const val ICON_TYPE_MAJOR_CRUSH = "major_crush"
    const val ICON_TYPE_PHOTO = "photo"
    const val ICON_TYPE_USER = "user"
    const val ICON_TYPE_LIFEBUOY = "lifebuoy"
    /**
     * Values expected in actionType; this class stores actionType as a raw string and does not
     * check it against them.
     */
    const val ACTION_TYPE_ADD_PHOTO = "addPhoto"
    const val ACTION_TYPE_VERIFICATION = "verification"
    const val ACTION_TYPE_COMPLETE_PROFILE = "completeProfile"
    const val ACTION_TYPE_ENABLE_NOTIFICATION = "push"
    const val ACTION_TYPE_SHOW_PROMO = "showPromo"
  }

}
