/*
 * Why a call screen closed. The ordinal is sent back to the caller, so reordering the constants
 * changes what callers decode.
 */
package com.peltaza.app.videocall

enum class ReasonOfQuit {
    CANCEL, END, RECEIVER_CANCEL, RECEIVER_END, ERROR
}
