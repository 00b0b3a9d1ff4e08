/*
 * Image models a photo attachment with up to six size-specific URLs, read by Gson under camelCase
 * or snake_case keys and passed between Android components as a Parcelable. Equality and hashing
 * use only the id, so images whose URLs differ still match when their ids agree. Extension
 * functions turn an Image into view, edit and avatar models, each picking a URL through
 * imagePlease's fallback order.
 */
package com.peltaza.app.data.model.pojo.user

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.data.model.pojo.thread.Attach
import com.peltaza.app.editprofile.photos.entity.EditPhotoItem
import com.peltaza.app.profile.data.photo.photoview.From
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import com.peltaza.app.profile.data.photo.photoview.PhotoViewItem
import com.google.gson.annotations.SerializedName

@Keep
class Image() : Attach(), Parcelable {

    var id = 0L
    var type = 0
    // An unset (zero) aspect ratio is reported as 1
    var aspect = 1f
        get() = if (field == 0f) 1f else field

    @SerializedName(alternate = ["url_t"], value = "urlT")
    var urlT: String? = null

    @SerializedName(alternate = ["url_s"], value = "urlS")
    var urlS: String? = null

    @SerializedName(alternate = ["url_m"], value = "urlM")
    var urlM: String? = null

    @SerializedName(alternate = ["url_b"], value = "urlB")
    var urlB: String? = null

    @SerializedName(alternate = ["url_o"], value = "urlO")
    var urlO: String? = null

    @SerializedName(alternate = ["url_f"], value = "urlF")
    var urlF: String? = null

    @SerializedName("blur")
    var isBlur: Boolean? = null

    @SerializedName("isPlaceholder")
    var isPlaceholder: Boolean = false

    @Transient
    var percent = 0

    var from = From.ALBUM

    /**
     * Reading aspect goes through its getter, so a zero aspect becomes 1 in the copy; the
     * transient percent is copied too.
     */
    fun copy(): Image {
        val image = Image()
        image.id = id
        image.type = type
        image.aspect = aspect
        image.from = from
        image.urlB = urlB
        image.urlF = urlF
        image.urlM = urlM
        image.urlO = urlO
        image.urlS = urlS
        image.urlT = urlT
        image.percent = percent
        image.isBlur = isBlur
        image.isPlaceholder = isPlaceholder
        return image
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Image::class.java != other.javaClass) return false
        return id == (other as Image).id
    }

    override fun hashCode(): Int {
        // Folds the 64-bit id into an Int as Long.hashCode does; for example, id 1L shl 32 gives
        // 1.
        return (id xor (id ushr 32)).toInt()
    }

    val status: ImageStatus
        get() = ImageStatus.fromImageType(type)

    /**
     * Returns the first non-null URL in the order S, B, M, F, O, or an empty string when all are
     * null; urlT is never consulted.
     */
    fun imagePlease(): String {
        return urlS ?: urlB ?: urlM ?: urlF ?: urlO ?: ""
    }

    companion object CREATOR : Parcelable.Creator<Image> {
        override fun createFromParcel(parcel: Parcel): Image {
            return Image(parcel)
        }

        override fun newArray(size: Int): Array<Image?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; aspect, from, isBlur, isPlaceholder and
     * percent are not parcelled and come back as their defaults.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        type = parcel.readInt()
        urlT = parcel.readString()
        urlS = parcel.readString()
        urlM = parcel.readString()
        urlB = parcel.readString()
        urlO = parcel.readString()
        urlF = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(type)
        parcel.writeString(urlT)
        parcel.writeString(urlS)
        parcel.writeString(urlM)
        parcel.writeString(urlB)
        parcel.writeString(urlO)
        parcel.writeString(urlF)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Puts one URL in all six slots; the primary constructor leaves id at 0, so the check below
     * always passes and id becomes the URL's string hash.
     */
    constructor(url: String) : this() {
        this.urlT = url
        this.urlS = url
        this.urlM = url
        this.urlB = url
        this.urlO = url
        this.urlF = url
        // Without a server id, derive one from the url
        if (id == 0L) {
            id = url.hashCode().toLong()
        }
    }

}

/**
 * Uses a caller-supplied id with one URL in every slot and aspect fixed at 1; unlike the url
 * constructor, the id is not derived from the url.
 */
fun Image.CREATOR.create(id: Long, url: String, placeholder: Boolean = false): Image {
    return Image().also {
        it.id = id
        it.aspect = 1f
        it.urlS = url
        it.urlB = url
        it.urlO = url
        it.urlT = url
        it.urlM = url
        it.urlF = url
        it.isPlaceholder = placeholder
    }
}

/**
 * Prefers the original-size URL, so a null urlO with urlS set yields urlS.
 */
fun Image.toSimpleImage(): PhotoViewItem.SimpleImage {
    return PhotoViewItem.SimpleImage(
            id,
            urlO ?: imagePlease(),
            status,
            0,
            isPlaceholder = isPlaceholder
    )
}

/**
 * Tries urlB before imagePlease, so with only urlB and urlS set it picks urlB, not urlS.
 */
fun Image.toPhotoViewItem(): PhotoViewItem.SimpleImage {
    return PhotoViewItem.SimpleImage(
            id,
            urlO ?: urlB ?: imagePlease(),
            status,
            1,
            null,
            id,
            isPlaceholder = isPlaceholder
    )
}

/**
 * Passes only the five size URLs; id, aspect, type and blur take AvatarResponse's defaults, unlike
 * toAvatarResponse.
 */
fun Image.toFuckingFastAnswerImage(): AvatarResponse {
    return AvatarResponse(urlB = urlB, urlF = urlF, urlM = urlM, urlO = urlO, urlS = urlS)
}

fun Image.toEditPhotoItem(position: Int): EditPhotoItem {
    return EditPhotoItem(id, id, imagePlease(), status, position, null, isPlaceholder = isPlaceholder)
}

fun Image.toAvatarResponse(): AvatarResponse {
    return AvatarResponse(id, aspect, type, isBlur, urlS, urlB, urlM, urlO, urlF)
}
