/*
 * Declares what the live-connect feature needs from its host: a suspending event stream and
 * owner-user lookup, in-app error, info and report messages, a container setter, and opening a
 * thread by id.
 */
package com.peltaza.app.liveconnect

import android.content.Context
import android.view.ViewGroup
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.liveconnect.remote.LiveConnectNodeEvent
import kotlinx.coroutines.flow.Flow

interface LiveConnectBridge {

    suspend fun listenLiveConnectEvents(): Flow<LiveConnectNodeEvent>

    fun setInAppContainer(container: ViewGroup?, targetName: String?)

    fun showLiveConnectErrorInApp(title: String?, message: String)

    fun showLiveConnectInfoInApp(title: String?, message: String?)

    fun showLiveConnectReportInApp(title: String?, message: String)

    suspend fun loadOwnerUser(): SimpleUser?

    fun openThread(context: Context, threadId: Long)
}
