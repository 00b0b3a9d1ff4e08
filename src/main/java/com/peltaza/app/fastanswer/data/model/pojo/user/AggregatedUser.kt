/*
 * Holds one user's profile data with a default for every property, so it can be built with no
 * arguments and filled in afterwards.
 */
package com.peltaza.app.fastanswer.data.model.pojo.user

import androidx.annotation.Keep
import com.peltaza.app.common.data.model.AvatarResponse
import java.io.Serializable

@Keep
data class AggregatedUser(
    var id: Long = 0,
    var name: String? = null,
    var avatar: AvatarResponse? = null,
    var age: Int = 0,
    var photosCount:Int = 0,
    var isMutual: Boolean = false,
    var isLiked: Boolean = false,
    var isLike: Boolean = false,
    @Suppress("unused")
    var isOnline: Boolean = false,
    var isSupport: Boolean = false,
    var photos: List<AvatarResponse> = emptyList()

) : Serializable {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode, copy and toString
     * ignore it.
     */
    var isChecked = false
}
