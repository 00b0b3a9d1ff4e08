/*
 * Exposes the feature's Koin module and a builder for call-action senders.
 * createVideoCallActionSender reads VideoCallApi from the global Koin container, so Koin must
 * already be started with videoCallModule loaded.
 */
package com.peltaza.app.videocall

import com.peltaza.app.videocall.data.VideoCallInteractor
import com.peltaza.app.videocall.entity.Receiver
import com.peltaza.app.videocall.remote.VideoCallApi
import org.koin.core.context.GlobalContext
import org.koin.dsl.module

val videoCallModule = module(moduleDeclaration = VideoCallModule)

fun createVideoCallActionSender(receiver: Receiver): VideoCallActionSender {
    val api = GlobalContext.get().get<VideoCallApi>()
    return VideoCallInteractor(api, receiver)
}
