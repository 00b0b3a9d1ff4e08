/*
 * Applies real-time socket events, given as JSON objects, to the locally stored dialog rows.
 * generateModel dispatches on the "type" field. Presence, read, deletion, typing, chat-request and
 * removal events edit, insert or delete rows through dialogsDao. Numeric types go on to saveUser,
 * which inserts or updates the dialog for the conversation partner. Typing events start delayed
 * coroutines under the shared userTypingJob supervisor, tracked per user in userTypingJobs.
 * Inserts and updates also delete the matching entry from recommendedProfileDialogDao.
 */
package com.peltaza.app.dialog.helper

import android.content.Context
import android.text.TextUtils
import com.peltaza.app.dialog.db.entity.createDialogEntity
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.model.AvatarResponse
import com.peltaza.app.dialog.db.dao.DialogsDao
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.network.model.DialogResponse
import com.peltaza.app.dialog.network.model.DialogUser
import com.peltaza.app.randomtalk.db.dao.RecommendedProfileDialogDao
import com.peltaza.app.ui.string
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class DialogSocketResolver(
    val context: Context,
    val dialogsDao: DialogsDao,
    val recommendedProfileDialogDao: RecommendedProfileDialogDao,
    val bridge: DialogsBridge
) {

    suspend fun generateModel(obj: JSONObject) {
        Timber.i("Generate Model $obj")
        when (obj.getString("type")) {
            "mutual_like" -> {
                // Only the passed object is changed here, with its type rewritten to "105";
                // nothing is stored for a mutual like.
                obj.put("type", "105")
            }
            "become_online" -> {
                val senderId = obj.getLong("s")
                updateDialogStatus(senderId, true)

            }
            "become_offline" -> {
                val senderId = obj.getLong("s")
                updateDialogStatus(senderId, false)
            }
            "videoCallCanceled" -> {
            }//nothing

            "was_deleted" -> {
                try {
                    val senderId = obj.getLong("s")
                    val dialog: DialogEntity =
                        dialogsDao.getDialog(senderId) ?: return
                    dialog.ts = obj.getLong("ts")
                    var message = context.string(R.string.message_was_deleted)
                    // A non-null "m" replaces the localized default text as the dialog's last
                    // message.
                    if (!obj.isNull("m"))
                        message = obj.getString("m")
                    dialog.lastMessage = message.toString()
                    val dialogCount = dialog.counts
                    // The counter goes down by one but never below zero: a count of 3 becomes 2,
                    // and 0 stays 0.
                    if (dialogCount > 0) {
                        dialog.counts = dialogCount - 1
                    } else {
                        dialog.counts = 0
                    }
                    dialogsDao.updateDialog(dialog)
                } catch (e: Throwable) {
                    // Any failure, such as a missing "s" or "ts" key, is logged here and not
                    // passed to the caller.
                    AnalyticsLogger.logException(e)
                }


            }
            "typing" -> {
                val userId = obj.getLong("s")
                // Cancels the pending clear from an earlier typing event of the same user, so
                // only the newest 2-second timer per user runs.
                userTypingJobs.remove(userId)?.cancel()
                dialogsDao.getDialog(userId)?.let {
                    it.isTyping = true
                    dialogsDao.updateDialog(it)
                }
                // Clears the typing flag if no further typing event arrives within 2 seconds
                userTypingJobs[userId] = GlobalScope.launch(userTypingJob) {
                    delay(2000)
                    dialogsDao.getDialog(userId)?.let {
                        it.isTyping = false
                        dialogsDao.updateDialog(it)
                    }

                }
            }
            "was_read" -> {
                val senderId = obj.getLong("s")
                dialogsDao.getDialog(senderId)?.let {
                    // The read time comes from the device clock, not from a timestamp in the
                    // event. Reading also marks the partner online.
                    it.userReadTime = System.currentTimeMillis()
                    it.isOnline = true
                    dialogsDao.updateDialog(it)
                }

            }
            "chat_request" -> {
                val dialog = DialogResponse.Dialog()
                // A chat request is stored as thread type 103 with outgoing 0. Its counter is one
                // above the default that DialogResponse.Dialog gives it.
                dialog.threadType = 103
                dialog.ts = obj.getLong("ts")
                dialog.readTime = obj.getLong("ts")
                dialog.counts += 1
                dialog.chatRequest = false
                val isMutual = obj.optBoolean("isMutual", false)
                val isProduct = obj.optBoolean("isProduct", false)
                val dialogUser =
                    DialogUser(
                        id = obj.getLong("s"),
                        isMutual = isMutual,
                        isProduct = isProduct
                    )
                dialogUser.name = obj.getString("n")

                val message = obj.getString("m")
                // An empty "m" keeps the dialog's default lastMessage and does not store an empty
                // string.
                if (message != null && message.isNotEmpty()) {
                    dialog.lastMessage = message
                }
                dialogUser.avatar =
                    AvatarResponse(urlS = obj.getString("p"))
                dialogUser.isOnline = true
                dialog.user = dialogUser
                dialog.outgoing = 0


                val dialogEntity = dialog.createDialogEntity()
                dialogsDao.insert(dialogEntity)
                // Once the chat request is stored, the same user is deleted from the
                // recommended-profile dialogs.
                recommendedProfileDialogDao.delete(dialogEntity.userId)
            }
            "clean_user" -> {
                val senderId = obj.getLong("s")
                dialogsDao.delete(senderId)
            }
            else -> {
                try {
                    // Non-numeric types are logged and dropped by the return. Numeric types, such
                    // as "105" after a mutual_like rewrite, go on to saveUser.
                    if (!TextUtils.isDigitsOnly(obj.getString("type"))) {
                        if (obj.getString("type") != "1" || bridge.ownerId == obj.getLong("s")) {
                            Timber.e("Not found new type! Its not digit type:${obj.getString("type")}")
                            return
                        }
                    }
                    saveUser(obj)
                } catch (e: java.lang.Exception) {
                    // JSON errors from saveUser, for example a missing "r" or a non-integer
                    // "type", are logged here and not passed on.
                    AnalyticsLogger.logException(e)
                }
            }
        }
    }

    suspend fun saveUser(obj: JSONObject) {
        val isMutual = obj.optBoolean("isMutual", false)
        val isProduct = obj.optBoolean("isProduct", false)
        val s = obj.getLong("s")
        val dialogUser = DialogUser(id = s, isMutual = isMutual, isProduct = isProduct)
        val avatar = AvatarResponse(urlS = obj.getString("p"))
        dialogUser.name = obj.getString("n")
        dialogUser.avatar = avatar
        dialogUser.isOnline = true
        val dialog = DialogResponse.Dialog(
            ts = obj.getLong("ts"),
            readTime = obj.getLong("ts"),
            lastMessage = obj.getString("m"),
            user = dialogUser,
            threadType = obj.getInt("type")
        )
        // The dialog is keyed by the partner. That is the sender "s" unless the sender is the
        // owner, in which case it is the recipient "r". For example, with owner 7 sending to 9,
        // s=7 and r=9 give id 9. A message from 9 to 7 also gives id 9.
        val id: Long = (if (dialog.user != null) dialog.user!!.id else obj.getLong("r")).let {
            if (dialog.user != null && dialog.user!!.id == bridge.ownerId) {
                obj.getLong("r")
            } else {
                it
            }
        }

        val localDialog = dialogsDao.getDialog(id)
        if (localDialog != null) {
            localDialog.userId = id
            localDialog.lastMessage = dialog.lastMessage
            localDialog.ts = dialog.ts
            localDialog.readTime = dialog.readTime
            // userReadTime and lastUserId are copied from the dialog built above, which does not
            // set them, so the stored values are overwritten with that dialog's defaults.
            localDialog.userReadTime = dialog.userReadTime
            localDialog.lastUserId = dialog.lastUserId
            localDialog.threadType = dialog.threadType
            // When the partner is not the recipient, the message is incoming, so the unread count
            // goes up and the partner is marked online. When the owner sent it, the count resets
            // to 0.
            if (localDialog.userId != obj.getLong("r")) {
                localDialog.counts += 1
                localDialog.isOnline = true
            } else {
                localDialog.counts = 0
            }
            dialogsDao.updateDialog(localDialog)
            recommendedProfileDialogDao.delete(localDialog.userId)
        } else {
            // A new row follows the same counting rule as the update branch, starting from the
            // default count set by createDialogEntity.
            val dialogEntity = dialog.createDialogEntity().apply {
                userId = id
                if (userId != obj.getLong("r")) {
                    counts += 1
                    isOnline = true
                } else {
                    counts = 0
                }
            }
            recommendedProfileDialogDao.delete(id)
            dialogsDao.insert(dialogEntity)
        }
    }

    /**
     * Nothing happens if no dialog is stored for senderId.
     */
    suspend fun updateDialogStatus(senderId: Long, online: Boolean) {
        val localDialog = dialogsDao.getDialog(senderId)
        if (localDialog != null) {
            localDialog.isOnline = online
            dialogsDao.updateDialog(localDialog)
        }
    }

    /**
     * Parent of all typing timers. Under a SupervisorJob, one failing timer does not cancel the
     * others, and cancelling this job cancels every pending timer.
     */
    val userTypingJob: CompletableJob = SupervisorJob()

    /**
     * Holds the pending typing-clear job for each user id. An entry is replaced or cancelled on
     * the next typing event from that user, and the map is safe for concurrent access from the
     * coroutines.
     */
    private val userTypingJobs = java.util.concurrent.ConcurrentHashMap<Long, Job>()

}
