/*
 * Holds one chat message: its type code, text, timestamp, read and direction flags, and an
 * attachment that stays raw until it is first read. On that first read the current type picks the
 * class to parse into, and the result replaces the raw value. A Parcel carries only five fields,
 * written and read in the same order. Builder fills one instance in place. Equality and hashing
 * rest on type, ts and message alone.
 */
package com.peltaza.app.data.model.pojo.thread

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.profileanswers.entity.toUI
import com.peltaza.app.profileanswers.remote.reponse.PromptAnswerResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

@Keep
class Thread(
    state: State = State.NOTHING,
    type: Int = 0,
    message: String? = null,
    ts: Long = 0,
    attach: Any? = null,
    readState: Int = 0,
    out: Int = 0,
    explicit: Explicit? = null,
) : BaseThread(), Parcelable {
  private val gson: Gson = GsonProvider.gson
  var state: State = state

  @SerializedName("t")
  var type: Int = type

  @SerializedName("m")
  var message: String? = message

  @SerializedName("ts")
  var ts: Long = ts

  /**
   * Raw attachment as stored: a JSON string, a value Gson built for this untyped field, or an
   * Attach already made; the attach getter turns it into an Attach.
   */
  @SerializedName("a")
  private var rawAttach: Any? = attach

  @SerializedName("read_state")
  var readState: Int = readState

  @SerializedName("o")
  var out: Int = out

  @SerializedName("explicit")
  var explicit: Explicit? = explicit
  var hideStatus: Boolean = false

  var showAsUnknown: Boolean = false

  // Only type, message, ts, readState and out are parcelled
  constructor(parcel: Parcel) : this(
      type = parcel.readInt(),
      message = parcel.readString(),
      ts = parcel.readLong(),
      readState = parcel.readInt(),
      out = parcel.readInt(),
  )

  var attach: Attach?
    get() {
      // An Attach is returned as is, so each stored value is parsed at most once.
      if (rawAttach is Attach)
        return rawAttach as Attach

      val iAttach = internalAttach
      // The parse result replaces the raw value even when it is null, so after a read under an
      // unmapped type the raw data is gone and later reads return null.
      rawAttach = iAttach
      return iAttach
    }
    set(value) {
      rawAttach = value
    }

  /**
   * Unlike the attach setter, which takes only Attach or null, this stores any raw value for the
   * getter to parse later.
   */
  fun setAttach(attach: Any?) {
    rawAttach = attach
  }

  private val internalAttach: Attach?
    get() {
      val currentAttach = rawAttach
      if (currentAttach == null) {
        return null
      }
      // A value that is not a string is turned back into JSON, so every branch below parses from a
      // string.
      val attachString = if (currentAttach is String) currentAttach else gson.toJson(currentAttach)
      // The attach class depends on type, so set type before the first read of attach. Types 20 and 3
      // both map to Image, and 8 and 9 both map to VideoMessage. Any other type gives null.
      return when (type) {
        20 -> gson.fromJson(attachString, Image::class.java)
        3 -> gson.fromJson(attachString, Image::class.java)
        2 -> gson.fromJson(attachString, Gif::class.java)
        5 -> gson.fromJson(attachString, Location::class.java)
        7 -> gson.fromJson(attachString, IceBreakerAttach::class.java)
        8, 9 -> gson.fromJson(attachString, VideoMessage::class.java)
        13 -> gson.fromJson(attachString, AudioMessage::class.java)
        10 -> gson.fromJson(attachString, SupportMessageOld::class.java)
        19 -> gson.fromJson(attachString, SupportRateMessage::class.java)
        203 -> gson.fromJson(attachString, SupportMessage::class.java)
        22 -> gson.fromJson(attachString, VideoCallInfoAttach::class.java)
        23 -> gson.fromJson(attachString, ThreadPromoAttach::class.java)
        25 -> createAnswerPromptAttach(attachString)
        26 -> gson.fromJson(attachString, ThreadGiftAttach::class.java)
        else -> null
      }
    }

  private fun createAnswerPromptAttach(attachString: String?): Attach? {
    if (attachString == null) return null
    val response = gson.fromJson(attachString, PromptAnswerResponse::class.java)
    // If toUI gives null, the thread has no attachment rather than an empty one.
    val answerPromptUI = (response.toUI()) ?: return null
    return ThreadPromptAnswerAttach(answerPromptUI)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false
    val thread = other as Thread
    // Only type, ts and message count; state, attachment, readState, out and explicit are ignored,
    // so one message seen in two send states compares equal.
    return !(type != thread.type || ts != thread.ts || message != thread.message)
  }

  override fun hashCode(): Int {
    var result = type
    result = 31 * result + (message?.hashCode() ?: 0)
    // Folds the 64-bit ts into 32 bits: for ts = 0x100000002, ts ushr 32 is 1, the xor gives
    // 0x100000003, and toInt keeps 3.
    result = 31 * result + (ts xor (ts ushr 32)).toInt()
    return result
  }

  val isOut: Boolean
    get() = out == 1

  override fun toString(): String {
    return "Thread{read_state = '$state'" + ",message = '" + message + '\'' +
      ",ts = '" + ts + '\'' + '}'
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * This order must match the reads in the Parcel constructor (int, string, long, int, int); any
   * mismatch shifts every later field.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(type)
    dest.writeString(message)
    dest.writeLong(ts)
    dest.writeInt(readState)
    dest.writeInt(out)
  }

  enum class State(val state: Int) {
    NOTHING(0),
    SENDING(1),
    DELIVERY(2),
    READ(3),
    ERROR(4),
    ERROR_REQUEST(5)
  }

  @Keep
  class Explicit (
    /**
     * Помечено ли сообщение как explicit
     */
    @SerializedName("marked")
    var marked: Boolean? = null,
    /**
     * Есть ли размыте вложение
     */
    @SerializedName("blurred")
    var blurred: Boolean? = null)

  class Builder {
    private var mThread: Thread

    /**
     * Stamps the new thread with the current time in milliseconds, which setTs can override.
     */
    init {
      mThread = Thread()
      mThread.ts = System.currentTimeMillis()
    }

    /**
     * Returns the same instance each time, so setters called after build still change the thread
     * already returned.
     */
    fun build(): Thread {
      return mThread
    }

    fun setAttach(attach: Any): Builder {
      mThread.rawAttach = attach
      return this
    }

    fun setExplicit(explicit: Explicit): Builder {
      mThread.explicit = explicit
      return this
    }

    fun setExplicit(marked: Boolean, blurred: Boolean): Builder {
      return setExplicit(Explicit(marked, blurred))
    }

    fun setMessage(message: String): Builder {
      mThread.message = message
      return this
    }

    fun setOut(): Builder {
      mThread.out = 1
      return this
    }

    fun setState(state: State): Builder {
      mThread.state = state
      return this
    }

    fun setTs(ts: Long): Builder {
      mThread.ts = ts
      return this
    }

    fun setType(type: Int): Builder {
      mThread.type = type
      return this
    }

    fun shouldShowAsUnknown(): Builder {
      mThread.showAsUnknown = true
      return this
    }
  }

  /**
   * A thread rebuilt here has state NOTHING, no attachment, no explicit flags, and both display
   * flags false.
   */
  companion object CREATOR : Parcelable.Creator<Thread> {
    override fun createFromParcel(source: Parcel): Thread {
      return Thread(source)
    }

    override fun newArray(size: Int): Array<Thread?> {
      return arrayOfNulls(size)
    }
  }
}
