/*
 * Holds the shared state for showing a received gift: a coroutine context taken from a cancelable
 * scope, two Lottie popups built from the root view's context, an optional media player and the id
 * of the gift last shown. scheduleTapToHideHint waits two seconds and then, on the main
 * dispatcher, shows a tap-to-hide toast at most once per helper and makes a tap on the popup's
 * content cancel that toast and dismiss the popup.
 */
package com.peltaza.app.gifts.ui

import android.media.MediaPlayer
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.utils.Main
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class SimpleReceivedGiftHelper(
        internal val rootView: View,
        private var showToastForHide: Boolean
) : CoroutineScope {

    internal val cancelableScope = CancelableCoroutineScope("FullscreenGift")

    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    val smallLottiePopup = ReceivedLottieGiftPopup(rootView.context)
    val fullScreenLottiePopup = ReceivedFullscreenLottieGiftPopup(rootView.context)

    internal var mediaPlayer: MediaPlayer? = null

    /**
     * -1 means no gift is being shown, and SimpleReceivedGiftHelperDismissListener resets it to
     * -1.
     */
    internal var lastId: Long = -1L

    internal suspend fun scheduleTapToHideHint(popup: PopupWindow) {
        delay(2000)
        withContext(Main) {
            popup.contentView.apply {
                val message = Toast.makeText(context, context.getString(R.string.stream_gift_tap_to_hide), Toast.LENGTH_SHORT)
                // The flag is cleared before showing, so later calls only install the tap
                // listener.
                if (showToastForHide) {
                    showToastForHide = false
                    message.show()
                }
                setOnClickListener {
                    message.cancel()
                    popup.dismiss()
                }
            }
        }
    }

}
