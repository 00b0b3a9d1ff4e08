/*
 * A notification-center entry whose fields carry Gson names for JSON mapping. The Parcelable path
 * writes and reads only id, read, user, msg, isBlur and unblurMethod. type, ts, deeplink,
 * matchExpireTime, tokens, attach, eventSource, action and icon come back at their defaults after
 * unparceling. Equality and hashing use only a few identity fields, so entries that differ in
 * message or user can still compare equal.
 */
package com.peltaza.app.data.model.pojo.notificationcenter

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO
import com.peltaza.app.data.model.pojo.user.User
import com.google.gson.annotations.SerializedName

@Keep
class Center() : Parcelable {

    var id: Long = 0

    var type: Int = 0

    var deeplink: String? = null

    var matchExpireTime : MatchExpireDTO? = null
        private set

    var read: Int = 0

    // Stored in seconds, returned in milliseconds
    var ts: Long = 0
        get() {
            return field * 1000
        }

    var user: User? = null

    var tokens: List<String> = ArrayList()

    var msg: String? = null

    var attach: Attach? = null

    @SerializedName("blur")
    var isBlur: Boolean = false

    var eventSource: Int? = null

    @SerializedName("unblurMethod")
    var unblurMethod: Int = 0

    var action: Action? = null
        private set

    var icon: String? = null
        private set

    constructor(type: Int) : this() {
        this.type = type
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change must be made in both
     * places.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        read = parcel.readInt()
        user = parcel.readParcelable(User::class.java.classLoader)
        msg = parcel.readString()
        isBlur = parcel.readByte() != 0.toByte()
        unblurMethod = parcel.readInt()
    }

    /**
     * Only id, type, isBlur and read take part. msg, ts and user are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val that = other as Center?

        return (id == that!!.id) &&
                (type == that.type) &&
                (isBlur == that.isBlur) &&
                (read == that.read)
    }

    /**
     * Uses id and type, both of which equals compares, so equal entries hash alike. Example: id 2
     * and type 3 give 65, and the hash of the string "65" is returned.
     */
    override fun hashCode(): Int {
        val result = 31 * id + type
        return result.toString().hashCode()
    }

    override fun toString(): String {
        return "NotificationCenter{" +
                "ts=" + ts +
                ", user=" + (if (user == null) "null" else user!!.name) +
                ", msg='" + msg + '\'' +
                '}'
    }

    override fun describeContents() = 0

    /**
     * The field order here is the contract that the Parcel constructor reads back.
     */
    override fun writeToParcel(out: Parcel, Flags: Int) {
        out.writeLong(id)
        out.writeInt(read)
        out.writeParcelable(user, Flags)
        out.writeString(msg)
        out.writeByte((if (isBlur) 1 else 0).toByte())
        out.writeInt(unblurMethod)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Center> {
            override fun createFromParcel(source: Parcel): Center {
                return Center(source)
            }

            override fun newArray(size: Int): Array<Center?> {
                return arrayOfNulls(size)
            }
        }
    }

    enum class Actions(val action : String) {
        LIKE("like"), MSG("msg"), REQUEST("chat_request"), UNBLUR("show"), THREAD("thread");
    }

    enum class DeepLinks(val deepLink : String) {
        CHAT("chat"), PROFILE("profile"), SETTINGS("settings"), FINDER("finder"), ME("me"), EDIT("edit_me");
    }

    class Action {

        var to: String? = null

        var from: String? = null
    }

    class Attach {
        var storyId: Long? = null
        var preview : String? = null
    }
}
