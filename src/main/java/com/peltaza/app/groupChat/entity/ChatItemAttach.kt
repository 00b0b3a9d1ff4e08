/*
 * Open base type for chat item attachments; it declares nothing.
 */
package com.peltaza.app.groupchat.entity

open class ChatItemAttach
