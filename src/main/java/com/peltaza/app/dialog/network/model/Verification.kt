/*
 * Holds the verification state of four channels read from JSON, where each state arrives as "1",
 * "0" or "-1", and passes between Android components as a Parcelable. writeToParcel writes each
 * state's enum name in a fixed order, and CREATOR reads them back in that same order, so the two
 * must change together. The query helpers treat only STATE_VERIFY as verified, so a pending state
 * counts as unverified.
 */
package com.peltaza.app.dialog.network.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Verification(
    @SerializedName(value = "pantomime")
    var photoVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,

    @SerializedName(value = "email")
    var emailVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,

    @SerializedName(value = "facebook")
    var fbVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,

    @SerializedName(value = "phone")
    var phoneVerification: VerifyState = VerifyState.STATE_NOT_VERIFY,
) : Parcelable {

    /**
     * Builds an insertion-ordered map, so iteration yields photo, phone, email and then Facebook.
     * Passing true drops the Facebook entry and leaves three entries instead of four.
     */
    fun getAllVerifications(withoutFacebook: Boolean): Map<VerifyType, VerifyState> {
        return LinkedHashMap<VerifyType, VerifyState>().apply {
            put(VerifyType.PHOTO_TYPE, photoVerification)
            put(VerifyType.PHONE_TYPE, phoneVerification)
            put(VerifyType.EMAIL_TYPE, emailVerification)
            if (!withoutFacebook)
                put(VerifyType.FACEBOOK_TYPE, fbVerification)
        }
    }

    /**
     * True when at least one of the four channels is STATE_VERIFY.
     */
    fun isAnyVerified(): Boolean =
        isPhotoVerified() || isEmailVerified() || isMobileNumberVerified() || isFacebookVerified()

    fun isEmailVerified() = emailVerification == VerifyState.STATE_VERIFY
    fun isFacebookVerified() = fbVerification == VerifyState.STATE_VERIFY
    fun isMobileNumberVerified() = phoneVerification == VerifyState.STATE_VERIFY
    fun isPhotoVerified() = photoVerification == VerifyState.STATE_VERIFY

    @Keep
    enum class VerifyState {
        @SerializedName(value = "1")
        STATE_VERIFY,
        @SerializedName(value = "-1")
        STATE_PENDING,
        @SerializedName(value = "0")
        STATE_NOT_VERIFY
    }

    @Keep
    enum class VerifyType {
        PHOTO_TYPE,
        EMAIL_TYPE,
        PHONE_TYPE,
        FACEBOOK_TYPE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(photoVerification.name)
        out.writeString(emailVerification.name)
        out.writeString(fbVerification.name)
        out.writeString(phoneVerification.name)
    }

    /**
     * valueOf throws if a read name matches no constant, and the !! throws if the parcel holds
     * null. The read order of photo, email, Facebook and phone mirrors writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<Verification> {
        override fun createFromParcel(parcel: Parcel): Verification {
            return Verification(
                photoVerification = VerifyState.valueOf(parcel.readString()!!),
                emailVerification = VerifyState.valueOf(parcel.readString()!!),
                fbVerification = VerifyState.valueOf(parcel.readString()!!),
                phoneVerification = VerifyState.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Verification?> {
            return arrayOfNulls(size)
        }
    }
}
