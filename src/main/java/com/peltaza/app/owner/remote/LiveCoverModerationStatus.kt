/*
 * Lists the live cover moderation states, which Gson reads from the strings "1" to "3" and
 * getByStatus turns back into numbers.
 */
package com.peltaza.app.owner.remote

import com.google.gson.annotations.SerializedName

enum class LiveCoverModerationStatus(@JvmField val status: Int) {
    @SerializedName("1") PENDING(1),
    @SerializedName("2") FACE(2),
    @SerializedName("3") BAD(3);

    /**
     * Answers for the argument, not the receiver; the result equals the argument's status, so BAD
     * gives 3, for example.
     */
    fun getByStatus(status: LiveCoverModerationStatus): Int {
        return when(status) {
            PENDING -> 1
            FACE -> 2
            BAD -> 3
        }
    }
}
