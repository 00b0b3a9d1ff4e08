/*
 * Gson-mapped response model holding a hidden flag, an optional hearts amount and period, a list
 * of questions, and a quote with its view type, which can also be passed through a Parcel. Parcel
 * values are read by position, so each writeToParcel and its matching CREATOR must handle fields
 * in exactly the same order.
 */
package com.peltaza.app.data.model.pojo.settings.delete

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.peltaza.app.common.data.BaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class DeleteResponse(
  @SerializedName("is_hidden")
  val isHidden: Boolean = false,
  val hearts: HeartsDelete? = null,
  val questions: List<Questions> = ArrayList(),
  @SerializedName("view")
  var typeQuote: Int = 0,
  @SerializedName("text")
  var quote: String? = null
) : BaseModel(), Parcelable {

  /**
   * Always reports valid, because no field is checked.
   */
  override fun validate(): Boolean = true

  @Keep
  data class HeartsDelete constructor(
    val amount: Int = 0,
    val period: Int = 0
  ) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * createFromParcel below reads amount first, then period, so this order must stay the same.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(amount)
      dest.writeInt(period)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<HeartsDelete> = object : Parcelable.Creator<HeartsDelete> {
        override fun createFromParcel(source: Parcel): HeartsDelete = HeartsDelete(source.readInt(), source.readInt())

        override fun newArray(size: Int): Array<HeartsDelete?> = arrayOfNulls(size)
      }
    }
  }

  @Keep
  data class Questions constructor(
    val id: Int = 0,
    val text: String? = null
  ) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The text may be null, and writeString/readString carry that null through.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeInt(id)
      dest.writeString(text)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Questions> = object : Parcelable.Creator<Questions> {
        override fun createFromParcel(source: Parcel) = Questions(source.readInt(), source.readString())
        override fun newArray(size: Int): Array<Questions?> = arrayOfNulls(size)
      }
    }
  }

  override fun describeContents() = 0

  /**
   * Layout is the hidden flag, a hearts presence flag, an optional hearts block, a question count,
   * the questions, typeQuote, then quote. For example, with hearts null and two questions, the
   * ints are 0 or 1, 0, 2, then each question's id and text.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(if (isHidden) 1 else 0)
    // The 0/1 marker tells the reader whether hearts values follow, since a null object writes
    // nothing of its own.
    with(hearts) {
      if (this == null) {
        dest.writeInt(0)
      } else {
        dest.writeInt(1)
        this.writeToParcel(dest, flags)
      }
    }
    // The count lets the reader know how many question entries to read.
    dest.writeInt(questions.size)
    questions.forEach { it.writeToParcel(dest, flags) }
    dest.writeInt(typeQuote)
    dest.writeString(quote)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<DeleteResponse> = object : Parcelable.Creator<DeleteResponse> {

      override fun createFromParcel(source: Parcel): DeleteResponse {

        val hidden = source.readInt() != 0

        val hearts = (if (source.readInt() == 0) null else {
          HeartsDelete.CREATOR.createFromParcel(source)
        })

        // A size of zero leaves the list empty.
        val size = source.readInt()
        val questions: MutableList<Questions> = mutableListOf()
        for (i in 0 until size) {
          questions.add(
            Questions.CREATOR.createFromParcel(source)
          )
        }

        // Named arguments are still evaluated in the order written here, so typeQuote is read
        // before quote, as writeToParcel wrote them. Swapping those two lines would swap the
        // reads.
        return DeleteResponse(
          questions = questions, hearts = hearts,
          typeQuote = source.readInt(),
          quote = source.readString(),
          isHidden = hidden
        )

      }

      override fun newArray(size: Int): Array<DeleteResponse?> {
        return arrayOfNulls(size)
      }

    }
  }

}
