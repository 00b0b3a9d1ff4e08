/*
 * Image attachment with several URL variants, each read under a camel-case or an underscore JSON
 * name, plus a numeric type code that status maps to ImageStatus. Equality and hashCode use only
 * id, so two Images with the same id match in sets and maps whatever their URLs.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class Image : Attach(), Serializable {

    @SerializedName(value = "urlB", alternate = ["url_b"])
    var urlB: String? = null

    @SerializedName(value = "urlF", alternate = ["url_f"])
    var urlF: String? = null

    @SerializedName(value = "urlM", alternate = ["url_m"])
    var urlM: String? = null

    @SerializedName(value = "urlO", alternate = ["url_o"])
    var urlO: String? = null

    @SerializedName(value = "urlS", alternate = ["url_s"])
    var urlS: String? = null

    @SerializedName(value = "urlT", alternate = ["url_t"])
    var urlT: String? = null

    @SerializedName("blur")
    var isBlur: Boolean? = null

    var from: From? = From.ALBUM

    var id: Long = 0

    var type = 0

    /**
     * Transient, so both Gson and Java serialization skip it.
     */
    @Transient
    var percent = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Image::class.java != other.javaClass) return false

        val image = other as Image
        return if (id != image.id) false else true

    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an int by xoring its high and low halves, giving the same
        // result as Long.hashCode.
        return (id xor id.ushr(32)).toInt()
    }

    var aspect: Float = 1f
        get() = if (field == 0f) 1f else field

    val status: ImageStatus
        get() {
            // Code -1 and any code outside 0 to 3 both map to FAILED.
            return when (type) {
                -1 -> ImageStatus.FAILED
                0 -> ImageStatus.PROGRESS
                1 -> ImageStatus.FACE
                2 -> ImageStatus.BAD_PHOTO
                3 -> ImageStatus.IMPERMISSIBLE
                else -> ImageStatus.FAILED
            }
        }
}
