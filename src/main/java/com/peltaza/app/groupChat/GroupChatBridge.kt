/*
 * Declares the host operations that group chat needs: an event stream, screen navigation, thread
 * date formatting and two upload strings.
 */
package com.peltaza.app.groupchat

import android.app.Activity
import android.content.Context
import com.peltaza.app.groupchat.remote.GroupChatNodeEvent
import kotlinx.coroutines.flow.Flow

interface GroupChatBridge {

    fun listenGroupChatEvents(): Flow<GroupChatNodeEvent>

    /**
     * uid may be null, and onReported receives an Int from the implementation.
     */
    fun openReport(activity: Activity, threadId: Long, uid: String?, onReported: (Int) -> Unit)

    fun openProfile(uid: Long, activity: Activity)

    fun openPhoto(activity: Activity, uid: Long, chatId: Long, imageUrl: String)

    fun openThread(activity: Activity, threadId: Long)

    fun getDateThreadFormat(timestamp: Long, context: Context): String

    fun uploadAudioApp(): String

    fun uploadAudioPk(): String
}
