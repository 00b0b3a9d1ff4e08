package com.peltaza.app.owner.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class Prompt() : Parcelable {

    /**
     * Запросить желаемый пол партнёра.
     * */
    @SerializedName("lookingForGender")
    var isLookingForGender = false

    /**
     * Запросить email у пользователя.
     * Если false, то email запрашивать не надо.
     * */
    @SerializedName("email")
    var isEmail = false

    /**
     * Запросить фото.
     * Если false, то фото запрашивать не надо.
     * */
    @SerializedName("avatar")
    var isPhoto = false

    /**
     * Запросить дату рождения.
     * Если false, то дату рождения запрашивать не надо.
     * */
    @SerializedName("birthDate")
    var isBirthday = false

    /**
     * Запросить имя.
     * Если false, то имя запрашивать не надо.
     * */
    @SerializedName("name")
    var isName = false

    /**
     * Запросить подтверждение email.
     * Если false, то подтверждение email не запрашивать.
     * */
    @SerializedName("emailConfirm")
    var isEmailConfirm = false

    /**
     * Запросить разрешение запрашивать геолокацию.
     * Если false, то запрос геолокации не отправлять.
     * */
    @SerializedName("coord")
    var isCoordinationNeeded = false

    /**
     * Награда за подтверждение email.
     * */
    @SerializedName("emailConfirmReward")
    var emailConfirmReward = 0

    /**
     * Запросить пол.
     * Если false, то пол запрашивать не надо.
     * */
    @SerializedName("gender")
    var isGender = false

    /**
     * Отображать ли вопросы при отмене покупки.
     * Если false, то отображать не надо.
     * */
    @SerializedName("showCancelQuestions")
    var isShowCancelQuestions = false


    /**
     * Reads in exactly the order writeToParcel writes: eight flags, then the reward. Reordering
     * either side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        // Each flag travels as one byte, and any nonzero byte reads as true.
        isEmail = parcel.readByte() != 0.toByte()
        isPhoto = parcel.readByte() != 0.toByte()
        isBirthday = parcel.readByte() != 0.toByte()
        isName = parcel.readByte() != 0.toByte()
        isEmailConfirm = parcel.readByte() != 0.toByte()
        isCoordinationNeeded = parcel.readByte() != 0.toByte()
        isGender = parcel.readByte() != 0.toByte()
        isShowCancelQuestions = parcel.readByte() != 0.toByte()
        emailConfirmReward = parcel.readInt()
    }

    override fun toString(): String {
        return "Prompt(isEmail=$isEmail, isPhoto=$isPhoto, isBirthday=$isBirthday, isName=$isName, isEmailConfirm=$isEmailConfirm, isCoordinationNeeded=$isCoordinationNeeded, emailConfirmReward=$emailConfirmReward, isGender=$isGender, isShow\u0421ancelQuestions=$isShowCancelQuestions)"
    }

    /**
     * Keep in step with the parcel constructor: a new field must go at the same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isEmail) 1 else 0)
        parcel.writeByte(if (isPhoto) 1 else 0)
        parcel.writeByte(if (isBirthday) 1 else 0)
        parcel.writeByte(if (isName) 1 else 0)
        parcel.writeByte(if (isEmailConfirm) 1 else 0)
        parcel.writeByte(if (isCoordinationNeeded) 1 else 0)
        parcel.writeByte(if (isGender) 1 else 0)
        parcel.writeByte(if (isShowCancelQuestions) 1 else 0)
        parcel.writeInt(emailConfirmReward)
    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static field named CREATOR, so the companion must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<Prompt> {
        override fun createFromParcel(parcel: Parcel): Prompt {
            return Prompt(parcel)
        }

        override fun newArray(size: Int): Array<Prompt?> {
            return arrayOfNulls(size)
        }
    }
}
