/*
 * Models a promotional offer described by the server, whose JSON keys map onto the constructor
 * fields through Gson names, and passes it between Android components as a Parcelable. Nullable
 * backing fields from JSON are exposed through non-null properties that fall back to an empty
 * list, false or an empty string. writeToParcel and the companion CREATOR must handle the same
 * fields in the same order. Each optional value is preceded by an int flag, 0 for null and 1 when
 * a value follows, and lists add a size int after that flag. The nested Badge uses the same scheme
 * for its two colors.
 */
package com.peltaza.app.common.data.payment.offer

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.payment.PayUser
import com.peltaza.app.common.data.payment.matchexpire.PayMatchExpire
import com.peltaza.app.common.data.payment.util.ThemeColor
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and a
 * JSON key that is absent keeps its default when that constructor is used.
 */
@Keep
data class PromoOffer(
        @SerializedName("type") var type: String? = null,
        @SerializedName("bundles") private var _bundles: ArrayList<PromoOfferBundle>? = null,
        @SerializedName("content") var content: JsonObject = JsonObject(),
        @SerializedName("purchaseContext") var purchaseContext: Int? = null,
        @SerializedName("slides") private var _slides: ArrayList<Int>? = null,
        @SerializedName("rewarded") private var _isRewarded: Boolean? = null,
        @SerializedName("withSecurityText") var withSecurityText: Boolean = false,
        @SerializedName("countdown") private var _countdownTimer: Int = 0,
        @SerializedName("title") private var _title: String? = null,
        @SerializedName("desc") var desc: String? = null,
        @SerializedName("matchExpireTime") val matchExpireTime: PayMatchExpire? = null,
        @SerializedName("user") var user: PayUser? = null,
        @SerializedName("badge") val badge: Badge? = null,
        @SerializedName("trackingKey") val trackingKey: String? = null,
        @SerializedName("imageUrl") var imageUrl: String? = null,
        @SerializedName("bgColor") var bgColor: ThemeColor? = null,
        @SerializedName("titleColor") var titleColor: ThemeColor? = null,
        @SerializedName("descriptionColor") var descriptionColor: ThemeColor? = null,
        @SerializedName("subtitle") val subtitle: String? = null,
        @SerializedName("endTs") var endTs: Long = 0,
        @SerializedName("continueButtonTitle") val continueButtonTitle: String? = null,
        @SerializedName("closeButtonTitle") val closeButtonTitle: String? = null,
        @SerializedName("infoFeatures") val infoFeatures: ArrayList<PromoOfferInfo>? = null,
        @SerializedName("featuresDescription") val featuresDescription: PromoOfferFeatureDescription? = null,
        @SerializedName("fromTrial") val fromTrial: Boolean? = null,
        @SerializedName("cross") val cross: Boolean = true,

        ) : BaseModel(), Parcelable {

  // When _bundles is null this getter returns a new empty list on each call, so items added to
  // that list are not kept; assign through the setter to store a list.
  var bundles: ArrayList<PromoOfferBundle>
    get() = _bundles ?: arrayListOf()
    set(value) {
      _bundles = value
    }

  // A missing or null JSON value reads as false. Setting the property makes the backing field
  // non-null, so the parcel then carries an explicit value.
  var rewarded: Boolean
    get() = _isRewarded ?: false
    set(value) {
      _isRewarded = value
    }

  // Same fallback as bundles: a fresh empty list is returned when _slides is null, and adding to
  // it does not store anything.
  var slides: ArrayList<Int>
    get() = _slides ?: arrayListOf()
    set(value) {
      _slides = value
    }

  // A null title is returned as an empty string, while the backing field stays null and is
  // parceled as null.
  var title: String
    get() = _title ?: ""
    set(value) {
      _title = value
    }

  var countdownTimer: Int
    get() = _countdownTimer
    set(value) {
      _countdownTimer = value
    }

  // Sorts by order in ascending order and returns the first bundle, or null when there are none;
  // for orders 3, 1, 2 it returns the bundle with order 1. The sort is stable, so bundles with
  // equal order keep their list order.
  val sortedFirstBundle: PromoOfferBundle?
    get() = bundles.asSequence().sortedBy { it.order }.firstOrNull()

  // Returns at most three bundles, lowest order first; with only two bundles both are returned.
  val sortedThreeBundles: List<PromoOfferBundle>
    get() = bundles.asSequence().sortedBy { it.order }.take(3).toList()

  // Returns 0 because no file descriptors are written.
  override fun describeContents(): Int {
    return 0
  }

  // The write order here is the read order in CREATOR.createFromParcel, so a new field must be
  // added at the same position in both places or every later read shifts.
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(type)
    // The backing field is written, not the bundles property, so a null list stays null after
    // unparceling and does not become an empty list.
    if (_bundles == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(_bundles!!.size)
      for (i in _bundles!!) {
        i.writeToParcel(dest, flags)
      }
    }
    // content is parceled as its JSON text
    dest.writeString(content.toString())
    // A nullable Int needs a presence flag because writeInt has no null form.
    if (purchaseContext == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(purchaseContext!!)
    }
    if (_slides == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(_slides!!.size)
      for (i in _slides!!) {
        dest.writeInt(i)
      }
    }
    // A Boolean? takes two ints, the flag and then 0 or 1: false writes 1 then 0, and null writes
    // only 0.
    if (_isRewarded == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt((if (_isRewarded!!) 1 else 0))
    }
    // Non-null booleans take a single int with no flag.
    dest.writeInt((if (withSecurityText) 1 else 0))
    dest.writeInt(_countdownTimer)
    // The raw _title is written, so a null title stays null; writeString accepts null.
    dest.writeString(_title)
    dest.writeString(desc)
    // Unlike the flag scheme used for the other nested objects, writeParcelable also records the
    // class, and the reader restores it with readParcelable and a class loader.
    dest.writeParcelable(matchExpireTime, flags)
    if (user == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      // After the flag, the user writes its own fields inline, and PayUser.CREATOR reads them
      // back.
      user!!.writeToParcel(dest, flags)
    }
    if (badge == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      badge.writeToParcel(dest, flags)
    }
    dest.writeString(trackingKey)
    dest.writeString(imageUrl)
    // All three colors use the same pattern, a flag followed by the color's own fields.
    if (bgColor == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      bgColor!!.writeToParcel(dest, flags)
    }
    if (titleColor == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      titleColor!!.writeToParcel(dest, flags)
    }
    if (descriptionColor == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      descriptionColor!!.writeToParcel(dest, flags)
    }
    dest.writeString(subtitle)
    dest.writeLong(endTs)
    dest.writeString(continueButtonTitle)
    dest.writeString(closeButtonTitle)
    // Layout is the flag, then the size, then each item in list order; null and empty lists stay
    // distinct.
    if (infoFeatures == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt(infoFeatures.size)
      for (i in infoFeatures) {
        i.writeToParcel(dest, flags)
      }
    }
    if (featuresDescription == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      featuresDescription.writeToParcel(dest, flags)
    }
    if (fromTrial == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeInt((if (fromTrial) 1 else 0))
    }
    // cross is the last value written and must remain the last value read in CREATOR.
    dest.writeInt((if ( cross) 1 else 0))
  }

  // Accepts every instance, whatever its fields hold.
  override fun validate(): Boolean {
    return true
  }

  // Parcel layout is the title string, then a flag and the background color, then a flag and the
  // text color.
  @Keep
  data class Badge(
      var title: String?,
      var bgColor: ThemeColor?,
      var textColor: ThemeColor?
  ) : Parcelable {

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(title)
      if (bgColor == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        bgColor!!.writeToParcel(dest, flags)
      }
      if (textColor == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        textColor!!.writeToParcel(dest, flags)
      }
    }

    companion object {

      @JvmField
      val CREATOR: Parcelable.Creator<Badge> = object : Parcelable.Creator<Badge> {
        // Kotlin evaluates constructor arguments left to right, so the reads happen in the same
        // order as writeToParcel wrote them.
        override fun createFromParcel(source: Parcel): Badge = Badge(
            source.readString(),
            if (source.readInt() == 0) null else ThemeColor.CREATOR.createFromParcel(source),
            if (source.readInt() == 0) null else ThemeColor.CREATOR.createFromParcel(source)
        )

        // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
        override fun newArray(size: Int): Array<Badge?> = arrayOfNulls(size)
      }
    }
  }

  // These constants are compile-time strings; no code in this class compares type against them.
  companion object {

    const val TYPE_PROMO_SALE = "promoSales"
    const val TYPE_SUBSCRIPTION_STORE = "subscriptionStore"
    const val TYPE_TRIAL_UPGRADE_POPOVER = "upgradeTrialPromoPopover"
    const val TYPE_PROMO_MATCH_EXPIRING = "limitedMutualPromo"
    const val TYPE_LIFETIME_WINBACK = "lifetimeWinback"
    const val TYPE_PROMO_MIX_LIMITS = "mixLimitPromo"
    const val TYPE_LIMIT_MIX_V_2 = "mixLimitV2"
    const val TYPE_TRIAL_UPGRADE_FULLSCREEN = "upgradeTrialPromo"
    const val TYPE_PROFILE_COMPLETE_FULLSCREEN = "profileHardCompleteFullScreen"
    const val TYPE_PROFILE_COMPLETE_POPOVER = "profileHardCompletePopover"
    const val TYPE_PROMO_OUT_OF_LIKE_LIMIT = "outOfLikesLimit"
    const val TYPE_SWIPE_LIMITS = "swipeLimits"
    const val TYPE_FEATURE_LIMITS_DAILY_PACK = "featureLimitDailyPack"
    const val TYPE_PREMIUM_EXPIRES = "premiumExpires"
    const val TYPE_UPGRADE_SWITCHER = "upgradeSwitcher"

    /**
     * Rebuilds the offer by reading each field in exactly the order writeToParcel wrote it.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<PromoOffer> {
      override fun createFromParcel(source: Parcel): PromoOffer {
        val type = source.readString()
        // A 0 flag yields a null list. Otherwise the size is read and that many bundles follow,
        // and the ArrayList is created with that capacity.
        val bundles: ArrayList<PromoOfferBundle>? = if (source.readInt() == 0) null else {
          val _size = source.readInt()
          ArrayList<PromoOfferBundle>(_size).apply {
            for (i in 0 until _size) {
              add(PromoOfferBundle.CREATOR.createFromParcel(source))
            }
          }
        }

        val contentString = source.readString()
        // If the text cannot be parsed or is not a JSON object, the error is logged and content
        // falls back to an empty JsonObject, so a bad value here does not stop the rest of the
        // offer from being read.
        val content = kotlin.runCatching { JsonParser.parseString(contentString).asJsonObject }
                .onFailure { AnalyticsLogger.logException(it) }
                .getOrNull() ?: JsonObject()
        val purchaseContext = if (source.readInt() == 0) null else source.readInt()
        val slides: ArrayList<Int>? = if (source.readInt() == 0) null else {
          val _size = source.readInt()
          ArrayList<Int>(_size).apply {
            for (i in 0 until _size) {
              add(source.readInt())
            }
          }
        }
        // Mirrors the write: the flag first, then the value, where any non-zero value means true.
        val isRewarded = if (source.readInt() == 0) null else (source.readInt() != 0)
        val withSecurityText = source.readInt() != 0
        val countdownTimer = source.readInt()
        val title = source.readString()
        val desc = source.readString()
        // The class loader of PromoOffer is passed so readParcelable can find the PayMatchExpire
        // class recorded by writeParcelable.
        val matchExpireTime = source.readParcelable<PayMatchExpire>(PromoOffer::class.java.classLoader)
        val user = if (source.readInt() == 0) null else PayUser.CREATOR.createFromParcel(source)
        val badge = if (source.readInt() == 0) null else Badge.CREATOR.createFromParcel(source)
        val trackingKey = source.readString()
        val imageUrl = source.readString()
        val bgColor = if (source.readInt() == 0) null else ThemeColor.CREATOR.createFromParcel(source)
        val titleColor = if (source.readInt() == 0) null else ThemeColor.CREATOR.createFromParcel(source)
        val descriptionColor = if (source.readInt() == 0) null else ThemeColor.CREATOR.createFromParcel(source)
        val subtitle = source.readString()
        val endTs = source.readLong()
        val continueButtonTitle = source.readString()
        val closeButtonTitle = source.readString()
        // Same flag, size and items layout as the write side; the items are rebuilt by
        // PromoOfferInfo.CREATOR.
        val infoFeatures: ArrayList<PromoOfferInfo>? = if (source.readInt() == 0) null else {
          val _size = source.readInt()
          ArrayList<PromoOfferInfo>(_size).apply {
            for (i in 0 until _size) {
              add(PromoOfferInfo.CREATOR.createFromParcel(source))
            }
          }
        }
        val featuresDescription = if (source.readInt() == 0) null else PromoOfferFeatureDescription.CREATOR.createFromParcel(source)
        // A flag of 0 gives null; otherwise the next int decides between true and false.
        val fromTrial = if (source.readInt() == 0) null else source.readInt() != 0
        val cross = source.readInt() != 0
        // Named arguments fill the backing parameters directly, so values that were null when
        // written stay null here and are not replaced by the property fallbacks.
        return PromoOffer(
            type = type,
            _bundles = bundles,
            content = content,
            purchaseContext = purchaseContext,
            _slides = slides,
            _isRewarded = isRewarded,
            withSecurityText = withSecurityText,
            _countdownTimer = countdownTimer,
            _title = title,
            desc = desc,
            matchExpireTime = matchExpireTime,
            user = user,
            badge = badge,
            trackingKey = trackingKey,
            imageUrl = imageUrl,
            bgColor = bgColor,
            titleColor = titleColor,
            descriptionColor = descriptionColor,
            subtitle = subtitle,
            endTs = endTs,
            continueButtonTitle = continueButtonTitle,
            closeButtonTitle = closeButtonTitle,
            infoFeatures = infoFeatures,
            featuresDescription = featuresDescription,
            fromTrial = fromTrial,
            cross = cross,
        )
      }

      // Returns an array of nulls of the requested size.
      override fun newArray(size: Int): Array<PromoOffer?> = arrayOfNulls(size)
    }
  }
}
