/*
 * Records the verification state for photo, email, Facebook and phone, decoded from JSON and made
 * Parcelable. Every constructor parameter defaults to STATE_NOT_VERIFY, so Kotlin also emits a
 * no-argument constructor and Gson leaves any missing key at that default. The is*Verified checks
 * and getAllVerifications read the four properties, and the Parcel round trip stores each state by
 * its enum name.
 */
package com.peltaza.app.profile.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Verification(
    @SerializedName("pantomime")
    val photoVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,
    @SerializedName("email")
    val emailVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,
    @SerializedName("facebook")
    val fbVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,
    @SerializedName("phone")
    val phoneVerification: VerifyState = VerifyState.STATE_NOT_VERIFY
) : Parcelable {

    @Keep
    enum class VerifyState {
        /**
         * Gson decodes the serialized names 1, -1 and 0 to these constants, not the constant
         * names.
         */
        @SerializedName("1")
        STATE_VERIFY,

        @SerializedName("-1")
        STATE_PENDING,

        @SerializedName("0")
        STATE_NOT_VERIFY;

        companion object {
            /**
             * Any integer other than -1, 0 or 1 falls through to STATE_NOT_VERIFY. For example,
             * fromInt(2) gives STATE_NOT_VERIFY, while fromInt(-1) gives STATE_PENDING.
             */
            fun fromInt(value: Int) = when (value) {
                -1 -> STATE_PENDING
                0 -> STATE_NOT_VERIFY
                1 -> STATE_VERIFY
                else -> STATE_NOT_VERIFY
            }
        }
    }

    @Keep
    enum class VerifyType {
        PHOTO_TYPE,
        EMAIL_TYPE,
        PHONE_TYPE,
        FACEBOOK_TYPE
    }

    fun getAllVerifications(excludeFacebook: Boolean): Map<VerifyType, VerifyState> {
        // LinkedHashMap keeps insertion order, so callers iterate photo, phone, email and then
        // Facebook, which matches neither the enum order nor the constructor order.
        val statesMap = LinkedHashMap<VerifyType, VerifyState>()
        statesMap[VerifyType.PHOTO_TYPE] = photoVerification
        statesMap[VerifyType.PHONE_TYPE] = phoneVerification
        statesMap[VerifyType.EMAIL_TYPE] = emailVerification
        if (!excludeFacebook) {
            statesMap[VerifyType.FACEBOOK_TYPE] = fbVerification
        }

        return statesMap
    }

    /**
     * Only STATE_VERIFY counts, so a profile whose states are all STATE_PENDING gives false, and
     * Facebook is always included.
     */
    fun isAnyVerified(): Boolean {
        return isPhotoVerified()
                || isEmailVerified()
                || isMobileNumberVerified()
                || isFacebookVerified()
    }

    fun isEmailVerified() = emailVerification == VerifyState.STATE_VERIFY
    fun isFacebookVerified() = fbVerification == VerifyState.STATE_VERIFY
    fun isMobileNumberVerified() = phoneVerification == VerifyState.STATE_VERIFY
    fun isPhotoVerified() = photoVerification == VerifyState.STATE_VERIFY


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            // Writes names in constructor order (photo, email, Facebook, phone), which
            // createFromParcel reads back by position.
            writeString(photoVerification.name)
            writeString(emailVerification.name)
            writeString(fbVerification.name)
            writeString(phoneVerification.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<Verification> {
        override fun createFromParcel(parcel: Parcel): Verification {
            // valueOf throws on an unknown name and !! throws on a null string, while
            // writeToParcel writes only names of non-null constants.
            return Verification(
                VerifyState.valueOf(parcel.readString()!!),
                VerifyState.valueOf(parcel.readString()!!),
                VerifyState.valueOf(parcel.readString()!!),
                VerifyState.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Verification?> {
            return arrayOfNulls(size)
        }
    }
}
