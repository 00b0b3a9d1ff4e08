/*
 * Holds one mutual match, made of a display type, a localized expiry hint, the matched user and an
 * optional sound, as a Parcelable so it can travel inside a broadcast Intent. writeToParcel and
 * CREATOR must agree on field order: type, expiry text, the user's fields inline, then sound.
 * createFromParams builds the expiry hint from a minute count through LocaleHelper.
 */
package com.peltaza.app.mutuals.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.R
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.presentation.ui.utils.inapp.InApp
import com.peltaza.app.ui.locale.IcuArguments
import com.peltaza.app.ui.locale.IcuStringFormats
import com.peltaza.app.ui.locale.LocaleHelper
import com.google.gson.Gson

@Keep
data class MutualDTO(
    val mutualType: String = DEFAULT_MUTUAL_TYPE,
    val matchExpireText: String,
    val mutualUser: MutualUser,
    @InApp.Sound
    val sound: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mutualType)
        out.writeString(matchExpireText)
        // The user is written inline without a class header, so the reader must call
        // MutualUser.CREATOR directly at this same position.
        mutualUser.writeToParcel(out, flags)
        out.writeString(sound)
    }

    companion object {

        const val DEFAULT_MUTUAL_TYPE = "fullscreen"

        private const val FIELD_ID = "s"
        private const val FIELD_NAME = "n"
        private const val FIELD_AVATAR = "p"
        private const val FIELD_AVATAR_FULL = "po"
        private const val FIELD_IS_ONLINE = "isOnline"
        private const val FIELD_EXPIRE_TEXT = "matchExpireText"
        private const val FILED_SOUND = "sound"

        @JvmField
        val gson: Gson = GsonProvider.gson

        fun createFromParams(
            expireInMinutes: Int?,
            mutualUser: MutualUser,
            localeHelper: LocaleHelper,
            @InApp.Sound
            sound: String?
        ) = MutualDTO(
            mutualType = DEFAULT_MUTUAL_TYPE,
            matchExpireText = expireInMinutes?.let {
                // A null minute count yields an empty hint through orEmpty. Otherwise the ICU
                // string is formatted with the minutes, for example 30, plus the user's gender for
                // gendered wording.
                localeHelper.formatIcuString(
                    R.string.mutual_expire_match_hint,
                    IcuStringFormats(it),
                    IcuArguments("gender", mutualUser.gender)
                )
            }.orEmpty(),
            mutualUser = mutualUser,
            sound = sound
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<MutualDTO> {
            override fun createFromParcel(parcel: Parcel): MutualDTO {
                // The first two reads use !! because the writer always writes non-null strings
                // there, while sound stays nullable.
                return MutualDTO(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    MutualUser.CREATOR.createFromParcel(parcel),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<MutualDTO?> {
                return arrayOfNulls(size)
            }
        }
    }
}
