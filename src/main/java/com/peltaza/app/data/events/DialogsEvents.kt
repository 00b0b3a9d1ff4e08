/*
 * Groups dialog events keyed by dialog id, one also carrying a thread, plan id and optional
 * message text.
 */
package com.peltaza.app.data.events

import com.peltaza.app.data.model.pojo.thread.Thread

class DialogsEvents {
    data class RemoveDialog(val dialogId: Long)
    data class WasRead(val dialogId: Long)
    data class LastMessage(val thread: Thread, val dialogId: Long, val myPlanId: Long, val message: String?)
}
