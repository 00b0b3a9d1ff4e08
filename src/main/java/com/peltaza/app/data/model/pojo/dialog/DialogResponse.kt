/*
 * Holds a dialog-list payload: counters, dialogs, random talks, expired matches and aggregations,
 * with dialogs read by Gson from the key messages. Each nested Dialog is a BaseDialog whose type
 * is its threadType, and its equality and hash follow only the user id. Dialog.fromNode builds one
 * entry from a short-keyed JSON object. validate accepts the response only when dialogs is
 * non-null.
 */
package com.peltaza.app.data.model.pojo.dialog

import androidx.annotation.Keep

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.data.model.pojo.matchexpire.UserMatchExpireDTO
import com.peltaza.app.data.model.pojo.user.Image
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

@Keep
data class DialogResponse(
    var counters: Int = 0,
    val countChatRequests: Int = 0,
    @SerializedName("messages") var dialogs: List<Dialog>? = null,
    @SerializedName("randomTalks") val randomTalks: List<Dialog>? = null,
    val expiredMatches: ArrayList<UserMatchExpireDTO>? = null,
    @SerializedName("aggregations") val aggregations: List<Aggregations>? = null
) : BaseModel() {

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
        var user: User? = null
    ) : BaseDialog() {
        var draft: String? = null

        var isRandomTalk: Boolean = false

        var showChatRequestAsRegular: Boolean = false


        /**
         * Two dialogs are equal when their users share an id, so entries for the same user match
         * whatever their timestamps or text differ; two dialogs with null users also compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            return if (other !is Dialog) false else other.user?.id == this@Dialog.user?.id
        }

        /**
         * Hashes only the user id, with 0 when the chain yields null, so hash-based collections
         * agree with equals.
         */
        override fun hashCode(): Int {
            return user?.id?.hashCode() ?: 0
        }

        override val type: Int
            get() {
                return threadType
            }

        companion object {
            // Short keys: s = user id, n = user name, p = avatar url, m = last message
            fun fromNode(jsonObject: JSONObject): Dialog {
                // The single ts value fills both ts and readTime; any missing key makes the
                // JSONObject getter throw a JSONException.
                return Dialog(
                    ts = jsonObject.getLong("ts"),
                    readTime = jsonObject.getLong("ts"),
                    threadType = jsonObject.getInt("type"),
                    lastMessage = jsonObject.getString("m"),
                    user = User(jsonObject.getLong("s")).apply {
                        this.name = jsonObject.getString("n")
                        this.avatar = Image().apply {
                            this.urlS = jsonObject.getString("p")
                        }
                        // Entries built from a node are always marked online.
                        isOnline = true
                    }
                )
            }
        }
    }

    data class DialogTutorial(val text: String, val tutorialType: Type) {
        enum class Type {
        }
    }

    /**
     * Other fields may stay null; only dialogs decides validity.
     */
    override fun validate(): Boolean {
        return dialogs != null
    }
}
