/*
 * Holds the Gson-mapped dialogs response: a page of dialogs with counters, recommended profiles,
 * an optional hint and aggregations. @Keep stops shrinking from renaming these classes, so their
 * field names still match the JSON. A Dialog's identity is its user's id, so collections treat two
 * entries for the same user as one.
 */
package com.peltaza.app.dialog.network.model

import androidx.annotation.Keep
import com.peltaza.app.badge.Badge
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.utils.Flags
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.google.gson.annotations.SerializedName

@Keep
data class DialogResponse(
    var counters: Int = 0,
    val countChatRequests: Int = 0,
    @SerializedName("messages")
    var dialogs: List<Dialog>? = null,
    @SerializedName("recommendedProfiles")
    val recommendedProfiles: List<Dialog>? = null,
    @SerializedName("recommendedProfilesHint")
    val recommendedProfilesHint: RecommendedProfilesHint? = null,
    @SerializedName("aggregations")
    val aggregations: List<Aggregations>? = null,
) : BaseModel() {

    /**
     * An empty list still passes, and only a missing or null messages field fails.
     */
    override fun validate(): Boolean {
        return dialogs != null
    }

    @Keep
    data class Dialog(
        val read: Int = 0,
        var counts: Int = 0,
        var ts: Long = 0,
        var readTime: Long = 0,
        var deep: Int = -1,
        var incoming: Int = -1,
        var outgoing: Int = -1,
        var userReadTime: Long = 0,
        var threadType: Int = 0,
        var lastMessage: String? = null,
        var lastUserId: Long = 0,
        var user: DialogUser? = null,
        var chatRequest: Boolean? = null,
        val isBlurred: Boolean? = false,
        val accentBadges: DialogBadges? = null,
        val sourceMask: Long? = null
    ) : BaseDialog() {

        /**
         * Reads threadType each time, so updating threadType changes type too.
         */
        override val type: Int
            get() = threadType

        // Dialogs are considered the same when they belong to the same user
        override fun equals(other: Any?): Boolean {
            if (other !is Dialog) {
                return false
            }
            // Two dialogs with null users are equal, and a dialog with a user never equals one
            // without.
            return other.user?.id == user?.id
        }

        override fun hashCode(): Int {
            // Stays consistent with equals: a null user hashes to 0, like every other user-less
            // dialog.
            return user?.id?.hashCode() ?: 0
        }

        companion object
    }

    @Keep
    data class DialogBadges(val items: List<Badge>? = null)

    /**
     * A plain class rather than a data class, so hints compare by reference.
     */
    @Keep
    class RecommendedProfilesHint(
        @SerializedName("title") val title: String?,
        @SerializedName("text") val text: String?
    )

    /**
     * Each entry holds its own bit, so both fit in one Long: EXPERIENCE 1 plus RECOMMENDED 2 gives
     * 3.
     */
    enum class DialogMask(override val bit: Long) : Flags {
        EXPERIENCE(0b1),
        RECOMMENDED(0b10),
    }
}
