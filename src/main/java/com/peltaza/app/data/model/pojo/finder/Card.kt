/*
 * Models one finder card sent by the server. Gson fills an integer type, a skippable flag, an
 * optional bottom sheet and an untyped payload, and cardPayload turns that payload into the nested
 * card class chosen by the type. Most nested classes extend BaseCard, so setAnyPayload can inject
 * an already-built payload instead of JSON. Parceling keeps only the type and the skippable flag,
 * so a restored card has no payload. The top-level extensions sort out the user-like types and
 * pull the UserCard out of the payload, going through HelperCard.profile for the helper type.
 */
package com.peltaza.app.data.model.pojo.finder

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.badge.AccentBadgesResponse
import com.peltaza.app.bottomsheet.remote.GetBottomSheetDetailsResponse
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.user.Image
import com.google.gson.annotations.SerializedName
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_HELPER_CARD
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_LIKED
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_SHORT
import com.peltaza.app.data.model.pojo.finder.CardTypes.TYPE_USER_WITHOUT_PHOTO

@Keep
class Card() : Parcelable {

    /**
     * Card kind from CardTypes; it alone decides which class cardPayload parses, and both
     * parceling and copy carry it over.
     */
    @SerializedName("type")
    var type: Int = 0

    /**
     * Raw payload as it was stored: a string, the map-like structure Gson builds for an untyped
     * field, or a BaseCard set through setAnyPayload. Read it only through cardPayload.
     */
    @SerializedName("payload")
    private var payload: Any? = null

    @SerializedName("skippable")
    var isSkippable: Boolean = false

    /**
     * With a private setter, only Gson's field reflection or this class can assign it; it is
     * neither parceled nor carried over by copy.
     */
    @SerializedName("bottomSheet")
    var bottomSheet: GetBottomSheetDetailsResponse? = null
        private set

    private val gson = GsonProvider.gson

    /**
     * Computed once on first read and then cached, so type and payload must be final by then. A
     * null payload becomes the JSON text "null", which Gson parses back to null, so every branch
     * yields null for it.
     */
    val cardPayload: Any? by lazy {
        if (payload is BaseCard) {
            payload
        } else {
            // A payload that is not a string is turned back into JSON text so it can be re-read as
            // the concrete class; a string payload is parsed as is.
            val strPayload = payload as? String ?: gson.toJson(payload)

            // the payload class depends on the card type
            when (type) {
                // The user, user-without-photo and short-user kinds share UserCard; on failure the
                // raw payload is logged with the exception and the result is null.
                1, 17, 21 -> {
                    val card = kotlin.runCatching { gson.fromJson(strPayload, UserCard::class.java) }
                    card.exceptionOrNull()?.let {
                        AnalyticsLogger.log("Response is $payload")
                        AnalyticsLogger.logException(it)
                    }
                    card.getOrNull()
                }
                3 -> {
                    val card =
                        kotlin.runCatching {
                            gson.fromJson(strPayload, LocationCard::class.java)
                        }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                // A parse failure here is not caught, so it reaches whoever reads cardPayload, and
                // the lazy initializer runs again on the next read.
                5 -> gson.fromJson(strPayload, NoUsersFilterCard::class.java)
                15 -> {
                    val card = runCatching { gson.fromJson(strPayload, MoodCard::class.java) }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                16 -> {
                    val card =
                        runCatching {
                            val data = if (payload is String) payload as String else gson.toJson(payload)
                            gson.fromJson(data, UpdateFiltersCard::class.java)
                        }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                // The liked-user kind also parses to UserCard, but without the catch-and-log
                // wrapper that the other user kinds use.
                7 -> gson.fromJson(strPayload, UserCard::class.java)
                13 -> {
                    val card = runCatching { gson.fromJson(strPayload, UniversalPromoCard::class.java) }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                18 -> {
                    val card = runCatching { gson.fromJson(strPayload, ExperienceCardResponse::class.java) }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                19 -> {
                    val card = runCatching { gson.fromJson(strPayload, HelperCard::class.java) }
                    card.exceptionOrNull()?.let { AnalyticsLogger.logException(it) }
                    card.getOrNull()
                }
                // Both kinds map to the field-less EmptyCard; any unlisted kind, such as 8 or 11,
                // gives a null payload.
                2,
                20 -> gson.fromJson(strPayload, EmptyCard::class.java)
                else -> null
            }
        }
    }

    /**
     * Leaves payload null, so cardPayload stays null unless setAnyPayload is called before its
     * first read.
     */
    constructor(type: Int, isSkippable: Boolean) : this() {
        this.type = type
        this.isSkippable = isSkippable
    }

    /**
     * Reads in the same order that writeToParcel writes: the type int, then one byte where any
     * nonzero value means skippable.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        isSkippable = parcel.readByte() != 0.toByte()
    }

    /**
     * Only type and skippable are written; payload and bottomSheet are dropped, so a card sent
     * through a Parcel loses its content.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeByte(if (isSkippable) 1 else 0)
    }

    /**
     * Takes effect only if cardPayload has not been read yet, because that value is cached; the
     * stored BaseCard is then returned unchanged.
     */
    fun setAnyPayload(any: BaseCard?) {
        payload = any
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Delegates to the default identity string, so a logged card shows none of its fields.
     */
    override fun toString(): String {
        return super.toString()
    }

    /**
     * Builds a new card with the same type and skippable flag. The payload is kept only when the
     * parsed payload is a UserCard, so for any other payload, HelperCard included, the copy's
     * cardPayload is null.
     */
    fun copy(b: Boolean) : Card {
        val card = Card()
        if (cardPayload is UserCard) {
            card.payload = cardPayload as UserCard
        }
        card.isSkippable = isSkippable
        card.type = type
        return card
    }

    /**
     * Profile-like promo payload; the JSON key "text" fills description, and toUserCard converts
     * it into a UserCard.
     */
    @Keep
    class MatchExpirePromoCard(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("photos")
        val photos: List<Image> = emptyList(),
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("age")
        val age: Int? = null,
        @SerializedName("text")
        val description: String? = null,
        @SerializedName("primaryAction")
        val primaryAction: PromoCardAction? = null,
        @SerializedName("secondaryAction")
        val secondaryAction: PromoCardAction? = null
    ) : BaseCard()

    @Keep
    class PromoCardAction(
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("deeplink")
        val deeplink: DeeplinkResponse? = null
    )

    /**
     * Payload for type 13; its own string type field is separate from the integer Card.type.
     */
    @Keep
    class UniversalPromoCard(
        @SerializedName("type")
        val type: String? = null,
        @SerializedName("bgImage")
        val bgImage: String? = null,
        @SerializedName("image")
        val image: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("primaryAction")
        val primaryAction: PromoCardAction? = null,
        @SerializedName("secondaryAction")
        val secondaryAction: PromoCardAction? = null
    ) : BaseCard()

    /**
     * Payload for type 18. It does not extend BaseCard, so it can arrive only by JSON parsing and
     * never through setAnyPayload.
     */
    @Keep
    data class ExperienceCardResponse(
        @SerializedName("id")
        val id: Long,
        @SerializedName("title")
        val title: String,
        @SerializedName("name")
        val name: String?,
        @SerializedName("age")
        val age: Int?,
        @SerializedName("accentBadges")
        val accentBadgesResponse: AccentBadgesResponse?,
        @SerializedName("avatar")
        val avatar: AvatarResponse?,
        @SerializedName("experience")
        val experience: FinderExperienceResponse
    ) {
        // Joins name and age only when both are present: name "Alex" with age 25 gives "Alex 25",
        // a missing age gives "Alex", and a missing name gives an empty string.
        val nameToShow: String
            get() = (if (age != null && name != null) "$name $age" else name) ?: ""

        @Keep
        data class FinderExperienceResponse(
            @SerializedName("id")
            val id: Long,
            @SerializedName("title")
            val title: String?
        )
    }

    /**
     * Payload for type 15; the JSON key "discardBtn" fills btnTitle.
     */
    @Keep
    class MoodCard(
        @SerializedName("hint")
        val hint: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("list")
        val moods: List<MoodItem>? = null,
        @SerializedName("discardBtn")
        val btnTitle: String? = null,
        @SerializedName("popupAppendBtn")
        val popupAppendBtn: String? = null,
        @SerializedName("popupDiscardBtn")
        val popupDiscardBtn: String? = null
    ) : BaseCard() {
        /**
         * Every parameter has a default, so Kotlin adds a no-argument constructor that Gson uses.
         * titleColor therefore stays white when the key is absent, but an explicit JSON null still
         * overwrites it.
         */
        data class MoodItem(
            @SerializedName("key")
            val key: String? = null,
            @SerializedName("emoji")
            val emoji: String? = null,
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("text")
            val text: String? = null,
            @SerializedName("bgColor")
            val backgroundColor: String? = null,
            @SerializedName("color")
            val titleColor: String? = "#ffffff"
        )
    }

    /**
     * Payload for type 16; the JSON key "buttonTitle" fills button, and each FilterItem carries
     * its own checked state.
     */
    @Keep
    data class UpdateFiltersCard(
        @SerializedName("title")
        val title: String,
        @SerializedName("subtitle")
        val subtitle: String,
        @SerializedName("buttonTitle")
        val button: String,
        @SerializedName("items")
        val items: List<FilterItem>
    ) : BaseCard() {
        @Keep
        data class FilterItem(
            @SerializedName("id")
            val id: Long,
            @SerializedName("value")
            val value: String,
            @SerializedName("isChecked")
            val isChecked: Boolean
        )
    }

    /**
     * Payload for type 19; its profile is the UserCard that userCard() returns for this kind.
     */
    @Keep
    data class HelperCard(
        @SerializedName("profile")
        val profile: UserCard? = null,
        @SerializedName("entryScreen")
        val entryScreen: HelperEntryScreen? = null,
        @SerializedName("tooltips")
        val tooltips: HelperTooltips? = null,
        @SerializedName("avatarUrl")
        val avatarUrl: String? = null
    ) : BaseCard() {

        @Keep
        data class HelperEntryScreen(
            @SerializedName("title")
            val title: String? = null,
            @SerializedName("tooltip")
            val tooltip: String? = null,
            @SerializedName("button")
            val button: String? = null
        )

        @Keep
        data class HelperTooltips(
            @SerializedName("scroll")
            val scroll: String? = null,
            @SerializedName("scrolled")
            val scrolled: String? = null,
            @SerializedName("like")
            val like: String? = null,
            @SerializedName("match")
            val match: String? = null
        )
    }

    /**
     * Payload for type 3; with no SerializedName, Gson matches the JSON key alreadyAsked.
     */
    class LocationCard(
        val alreadyAsked: Boolean = false
    ) : BaseCard()

    /**
     * Payload for type 5; because it has no fields, any JSON object parses to a bare instance.
     */
    class NoUsersFilterCard : BaseCard()

    class DoubleActions(
        var action1: String = "",
        var action2: String = ""
    )

    /**
     * Field-less payload shared by types 2 and 20.
     */
    class EmptyCard : BaseCard()

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android's Parcel
     * looks up to rebuild cards.
     */
    companion object CREATOR : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            return Card(parcel)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * True for the five kinds whose payload holds a user profile: 1, 21, 7, 19 and 17.
 */
fun Card.isUserType(): Boolean {
    return type == TYPE_USER
            || type == TYPE_USER_SHORT
            || type == TYPE_USER_LIKED
            || type == TYPE_HELPER_CARD
            || type == TYPE_USER_WITHOUT_PHOTO
}

/**
 * Copies only name, photos, age and id; a missing age becomes 0 and a missing id becomes -1.
 */
fun Card.MatchExpirePromoCard.toUserCard(): UserCard {
    val card = UserCard()
    card.name = name
    card.photos = photos
    card.age = age ?: 0
    card.id = id ?: -1
    return card
}

/**
 * Returns null for kinds that are not user kinds and whenever the payload is absent or failed to
 * parse as the expected class; the helper kind reads HelperCard.profile instead of the payload
 * itself.
 */
fun Card.userCard(): UserCard? {
    return if (isUserType()) {
        if (type == TYPE_HELPER_CARD) {
            (cardPayload as? Card.HelperCard)?.profile
        } else {
            cardPayload as? UserCard
        }
    } else {
        null
    }
}
