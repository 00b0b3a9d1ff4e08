/*
 * Holds one conversation as returned by the server: the message list plus thread-level metadata
 * such as participants, timestamps, read state, flags, icebreakers and recommended messages. Gson
 * fills it through the SerializedName keys. It is also Parcelable, but a parcel carries only the
 * numeric fields, the message list, showQuestions and supportWelcome. Every other field comes back
 * at its initial value after a round trip. validate accepts a response only when the message list
 * is present.
 */
package com.peltaza.app.data.model.pojo.thread

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.data.model.pojo.matchexpire.MatchExpireDTO
import com.peltaza.app.feature.icebreakers.remote.IceBreaker
import com.peltaza.app.threads.ui.empty.RecommendedMessagesResponse
import com.google.gson.annotations.SerializedName

@Keep
class ThreadResponse() : BaseModel(), Parcelable {
    @SerializedName("threadType")
    var threadType: Int = 0

    @SerializedName("ownerId")
    var ownerId: Long = 0

    @SerializedName("userId")
    var userId: Long = 0

    @SerializedName("ts")
    var ts: Long = 0

    @SerializedName("read")
    var read: Int = 0

    @SerializedName("readTime")
    var readTime: Long = 0

    @SerializedName("ownerReadTime")
    var ownerReadTime: Long = 0

    @SerializedName("userReadTime")
    var userReadTime: Long = 0

    @SerializedName("lastUserId")
    var lastUserId: Long = 0

    /**
     * Has no SerializedName, so its JSON key depends on the Gson naming policy in use. The private
     * setter lets outside code read it but not assign it.
     */
    var matchExpireTime: MatchExpireDTO? = null
        private set

    /**
     * The JSON key "messages" maps onto this property named threads.
     */
    @SerializedName("messages")
    var threads: List<Thread>? = null

    @SerializedName("showQuestions")
    var showQuestions: Boolean = false

    @SerializedName("chatRequest")
    var chatRequest: Boolean? = null
        private set

    @SerializedName("isExplicitThreadEnabled")
    var isExplicitThreadEnabled: Boolean? = null
        private set

    @SerializedName("eventSource")
    var eventSource: Int? = null

    @SerializedName("premium")
    var premium: Boolean? = null
        private set

    @SerializedName("hideInput")
    var hideInput: Boolean? = null

    @SerializedName("icebreakers")
    var icebreakers: List<IceBreaker>? = null

    @SerializedName("recommendedMessages")
    var recommendedMessages: RecommendedMessagesResponse? = null
        private set

    /**
     * Has no JSON annotation and defaults to an empty string. It is the only text field written to
     * the parcel.
     */
    var supportWelcome: String = ""

    override fun toString(): String {
        return "ThreadResponse{" +
                "threads = '" + threads + '\'' +
                '}'
    }

    override fun validate(): Boolean {
        // An empty list still passes. Only an absent or null message list fails.
        return threads != null
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, starting with read rather than
     * threadType. Any field added to one method must go in the same position in the other, or
     * every later read is misaligned.
     */
    constructor(parcel: Parcel) : this() {
        read = parcel.readInt()
        threadType = parcel.readInt()
        ownerId = parcel.readLong()
        userId = parcel.readLong()
        ts = parcel.readLong()
        readTime = parcel.readLong()
        ownerReadTime = parcel.readLong()
        userReadTime = parcel.readLong()
        lastUserId = parcel.readLong()
        threads = parcel.createTypedArrayList(Thread.CREATOR)
        // The boolean travels as the int 1 or 0.
        showQuestions = parcel.readInt() == 1
        // A null string read back from the parcel becomes empty.
        supportWelcome = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(read)
        parcel.writeInt(threadType)
        parcel.writeLong(ownerId)
        parcel.writeLong(userId)
        parcel.writeLong(ts)
        parcel.writeLong(readTime)
        parcel.writeLong(ownerReadTime)
        parcel.writeLong(userReadTime)
        parcel.writeLong(lastUserId)
        // A null list is written as a negative length, and createTypedArrayList then returns null,
        // so a null threads value survives the round trip.
        parcel.writeTypedList(threads)
        parcel.writeInt(if (showQuestions) 1 else 0)
        parcel.writeString(supportWelcome)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android
     * looks up to rebuild Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<ThreadResponse> {
        override fun createFromParcel(parcel: Parcel): ThreadResponse {
            return ThreadResponse(parcel)
        }

        override fun newArray(size: Int): Array<ThreadResponse?> {
            return arrayOfNulls(size)
        }
    }

}
