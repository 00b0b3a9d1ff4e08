/*
 * Loads one FullProfileEntity with each PhotoEntity whose profile_id matches its userID, through
 * @Relation, which Room fills with a separate photo query.
 */
package com.peltaza.app.profile.data.local

import androidx.room.Embedded
import androidx.room.Relation
import com.peltaza.app.profile.data.photo.PhotoEntity

class ProfileWithPhotosEntity(
    @Embedded @JvmField val profile: FullProfileEntity,
    @Relation(
        parentColumn = "userID",
        entityColumn = "profile_id"
    )
    @JvmField
    val photos: List<PhotoEntity>
) {
    /**
     * Two values are equal only when the profiles match and the photo lists match element by
     * element in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileWithPhotosEntity) return false

        if (profile != other.profile) return false
        if (photos != other.photos) return false

        return true
    }

    override fun hashCode(): Int {
        var result = profile.hashCode()
        // Mixes in the photos hash with the usual 31 multiplier, consistent with equals.
        result = 31 * result + photos.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProfileWithPhotosEntity(profile=$profile, photos=$photos)"
    }
}
