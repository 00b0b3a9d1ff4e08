/*
 * Gson model of one photo with several sized renditions, an icon and a link; originalSource
 * returns the tallest rendition.
 */
package com.peltaza.app.common.data.model.facebook.photo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Collections

@Keep
class Image {
    @JvmField
    @SerializedName("id")
    var id: String? = null

    @SerializedName("images")
    val sourceImages: List<SourceImage> = emptyList()

    @SerializedName("icon")
    val picture: String? = null

    @SerializedName("link")
    val link: String? = null

    /**
     * Has no SerializedName, so Gson maps it by its field name; it starts false.
     */
    var isChecked: Boolean = false

    // Picks the tallest image; images without a known height compare as equal.
    val originalSource: SourceImage
        get() = Collections.max(sourceImages, Comparator { first, second ->
            val (firstHeight) = first
            val (secondHeight) = second
            // Destructuring takes component1, the height: with heights 480 and 720 the 720 image
            // wins, and an empty sourceImages list makes Collections.max throw.
            if (firstHeight != null && secondHeight != null) {
                when {
                    firstHeight > secondHeight -> 1
                    firstHeight == secondHeight -> 0
                    else -> -1
                }
            } else {
                0
            }
        })
}
