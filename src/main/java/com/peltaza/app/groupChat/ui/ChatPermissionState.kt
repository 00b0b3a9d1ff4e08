/*
 * Holds whether the group chat's permission has been granted.
 */
package com.peltaza.app.groupchat.ui

data class ChatPermissionState(val granted: Boolean)
