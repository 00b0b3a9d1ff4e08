/*
 * Helpers for connection failures. isConnectionException classifies a throwable as
 * network-related, and showNoConnection shows a cancelable rounded dialog whose positive button
 * only dismisses it.
 */
@file:JvmName("NoConnectionExceptionKt")

package com.peltaza.app.common

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.peltaza.app.R
import com.peltaza.app.ui.dialogs.CornerDialogFragment
import com.peltaza.app.ui.dialogs.OnCornerDialogFragmentListener
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

/**
 * Null yields false. NoConnectionException, socket, socket-timeout, timeout and unknown-host
 * exceptions yield true; anything else, including other IOExceptions, yields false.
 */
fun Throwable?.isConnectionException() =
    this?.run {
        when (this) {
            is NoConnectionException,
            is SocketException,
            is SocketTimeoutException,
            is TimeoutException,
            is UnknownHostException -> true
            else -> false
        }
    } ?: false

fun showNoConnection(fragmentManager: FragmentManager) {

    val dialogFragmentListener = object : OnCornerDialogFragmentListener {
        override fun trackOnShow(dialog: CornerDialogFragment) {}
        override fun onPositiveButtonClick(dialog: CornerDialogFragment) {
            dialog.dismiss()
        }
        override fun onNeutralButtonClick(dialog: CornerDialogFragment) {}
        override fun trackOnClose(dialog: CornerDialogFragment) {}

    }

    // Apart from the emoji and the two flags, the values are string resource ids; the button
    // labelled retry only dismisses the dialog through the listener above.
    val bundle = bundleOf(
        "emojiPopup" to "❗",
        "popupTitleTextId" to R.string.no_connection,
        "popupContentTextId" to R.string.no_connection_text,
        "activeButtonText" to R.string.no_connection_btn_retry,
        "isCancelable" to true,
        "useCorners" to true
    )

    CornerDialogFragment().apply {
        arguments = bundle
        btnClickListener = dialogFragmentListener
        show(fragmentManager, "NoConnectionDialog")
    }
}
