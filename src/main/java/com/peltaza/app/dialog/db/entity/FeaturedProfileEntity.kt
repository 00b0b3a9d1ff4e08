/*
 * Describes one featured profile with its avatar, photo count, like, online and gender data.
 */
package com.peltaza.app.dialog.db.entity

data class FeaturedProfileEntity(
    val id: Long,
    val userId: Long,
    val name: String,
    var avatar: AvatarEntity?,
    val photoCount: Int,
    val isLiked: Boolean,
    val isOnline: Boolean,
    val genderValue: Int
) {
    // Only userId, name and avatar take part in equality
    override fun equals(other: Any?): Boolean = (other as? FeaturedProfileEntity)?.let {
        // A null avatar matches only another null, and non-null avatars compare all six URLs.
        userId == it.userId && name == it.name && avatar == it.avatar
    } ?: false

    override fun hashCode(): Int {
        // Mixes the same three fields with 31 so equal profiles share a hash, and a null avatar
        // adds 0.
        var result = userId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }
}
