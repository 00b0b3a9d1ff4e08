/*
 * Holds one user report: where it was made, who is reported, an optional photo and comment, and
 * the reason's type id with its display title and icon. Instances are Serializable.
 */
package com.peltaza.app.report

import java.io.Serializable

class Complaint : Serializable {
    var placeId: ComplaintPlace = ComplaintPlace.PLACE_PROFILE
    var userId: Long = 0
    var photoId: Long? = null
    var pageView: String? = null
    var comment: String? = null

    var typeId: Int = 0
    var isOther: Boolean = false
    var typeHint: String? = null
    var complaintTitle: String? = null

    var complaintDrawableIcon: Int? = null

    @Transient
    var isBlock: Boolean = false

    override fun toString(): String {
        return "Complaint{placeId=$placeId(${placeId.code}), typeId=$typeId, userId=$userId, photoId=$photoId, comment='$comment', isOther=$isOther, typeHint='$typeHint', complaintTitle='$complaintTitle'}"
    }

    /**
     * The server receives code, not ordinal. The declaration order differs from the code order
     * (PROFILE is 2 but comes after PHOTO, which is 3), so the ordinal must never stand in for
     * code.
     */
    enum class ComplaintPlace(val code: Int) {
        PLACE_THREAD(1), PLACE_PHOTO(3), PLACE_PROFILE(2), PLACE_STREAM(4), PLACE_LIVE_CONNECT(5), PLACE_GROUP_CHAT(6)
    }
}
