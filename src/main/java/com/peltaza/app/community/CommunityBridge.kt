/*
 * Declares how the community feature opens a group chat or a profile and shows an in-app
 * notification.
 */
package com.peltaza.app.community

import android.app.Activity

interface CommunityBridge {

    fun openGroupChat(chatId: Long, activity: Activity)
    fun openProfile(userId: Long, activity: Activity?)
    fun showInAppNotification(id: String?, text: String)
}
