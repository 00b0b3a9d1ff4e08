package com.peltaza.app.profile.data

import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.gifts.remote.ProfileGiftItemResponse
import com.peltaza.app.profile.data.local.ProfileGiftItem
import com.peltaza.app.profile.data.local.ProfileTopGifts
import com.peltaza.app.profile.data.photo.PhotoEntity
import com.peltaza.app.profile.data.photo.photoview.ImageStatus
import kotlin.random.Random

/**
 * Null responses, and responses missing id or image, are dropped. A missing combo counts as 1.
 */
fun toUI(list: List<ProfileGiftItemResponse?>): ProfileTopGifts {
    return list.filterNotNull().mapNotNull { response ->
        var profileGiftItem: ProfileGiftItem? = null
        var hasItem = false
        val id = response.id
        if (id != null) {
            val image = response.image
            if (image != null) {
                val combo = response.combo
                if (combo == null) {
                    profileGiftItem =
                        ProfileGiftItem(id, 1, image)
                } else {
                    profileGiftItem =
                        ProfileGiftItem(
                            id,
                            combo, image
                        )
                }
                hasItem = true
            } else {
                hasItem = false
            }
        }
        // hasItem starts false, so a null id also lands here.
        if (!hasItem) {
            return@mapNotNull null
        }
        return@mapNotNull profileGiftItem
    }.let {
        ProfileTopGifts(
            it
        )
    }
}

/**
 * Drops any entry sharing response's id and puts response first, so positions follow the new
 * order. Example: [A(1), B(2)] with B gives B at 0, A at 1. With a null response, every null entry
 * and null-id avatar is removed and nothing is added. A missing id gets a random Long.
 */
fun List<AvatarResponse?>.toDatabase(userId: Long, response: AvatarResponse?): List<PhotoEntity> {
    val dataList = toMutableList().apply {
        removeAll { it?.id == response?.id }
        this.add(0, response)
    }.filterNotNull()
        .mapIndexed { index, avatar ->
            PhotoEntity(
                photoId = avatar.id ?: Random.nextLong(),
                ownerId = userId,
                blurred = avatar.isBlur ?: false,
                status = ImageStatus.fromImageType(avatar.type ?: 0),
                small = avatar.urlS.orEmpty(),
                big = avatar.urlB.orEmpty(),
                original = avatar.urlO.orEmpty(),
                order = index,
                isPlaceholder = avatar.isPlaceholder ?: false
            )
        }
    return dataList
}

/**
 * Null, blank or "invisible" in any case gives false.
 */
fun String?.buttonsIsVisible(): Boolean {
    return this?.isNotBlank() == true && !this.equals("invisible", true)
}
