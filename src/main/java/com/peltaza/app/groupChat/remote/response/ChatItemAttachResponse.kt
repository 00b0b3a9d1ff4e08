/*
 * Open base type shared by chat message attachment models, such as audio.
 */
package com.peltaza.app.groupchat.remote.response

open class ChatItemAttachResponse
