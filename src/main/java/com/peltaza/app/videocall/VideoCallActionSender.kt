package com.peltaza.app.videocall

/**
 * Has no members. createVideoCallActionSender returns a VideoCallInteractor typed as this.
 */
interface VideoCallActionSender
