/*
 * Shows received gifts as popups over an activity's content view, optionally with a short bell
 * sound. One SimpleReceivedGiftHelper per activity is cached in a map. It is created on the first
 * call together with a lifecycle observer that, on destroy, detaches the coroutine scope,
 * dismisses both popups, releases the player and drops the entry. Each call skips gifts already
 * marked handled and picks the full-screen or small popup. It marks the gift handled and sets its
 * combo. Only a gift id different from the last shown one opens the popup, plays the sound,
 * schedules the tap hint and sets the dismiss listener.
 */
package com.peltaza.app.gifts.ui

import android.media.MediaPlayer
import android.widget.PopupWindow
import androidx.core.app.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.entity.ReceivedGift
import kotlinx.coroutines.launch
import timber.log.Timber

object FullscreenGiftBinder {

    /**
     * Keyed by activity instance; entries leave the map only through the ON_DESTROY observer.
     */
    private val activitiesCaches = mutableMapOf<ComponentActivity, SimpleReceivedGiftHelper>()


    fun showFullScreenGift(activity: ComponentActivity,
                           receivedGift: ReceivedGift,
                           isUserGift: Boolean = false,
                           playSound: Boolean,
                           onDismiss: (() -> Unit)? = null) {
        // isUserGift is used only when the helper is first built for an activity; later calls for
        // the same activity reuse that helper and ignore it.
        val cache = activitiesCaches[activity] ?: run {
            activity.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun destroy() {
                    activitiesCaches[activity]?.let {
                        it.cancelableScope.detachCoroutineScope()
                        it.smallLottiePopup.dismiss()
                        it.fullScreenLottiePopup.dismiss()
                        it.mediaPlayer?.release()
                        it.mediaPlayer = null
                    }
                    activitiesCaches.remove(activity)
                    Timber.d("registerLifecycle() DESTROYED called ${activitiesCaches.size}")
                }
            })

            SimpleReceivedGiftHelper(
                    activity.findViewById(android.R.id.content), isUserGift
            ).also { activitiesCaches[activity] = it }
        }
        Timber.w("show() called with: gift = $receivedGift and gift.handled ${receivedGift.handled} and lastId = ${cache.lastId}")


        // Because the flag is set below, passing the same gift object twice shows it once.
        if (receivedGift.handled) {
            return
        }
        val popupWindow: PopupWindow
        val giftPopup: GiftPopup
        if (receivedGift.gift.fullScreen) {
            giftPopup = cache.fullScreenLottiePopup
            popupWindow = giftPopup
        } else {
            giftPopup = cache.smallLottiePopup
            popupWindow = giftPopup
        }
        receivedGift.handled = true


        giftPopup.setCombo(receivedGift.comboCounter)
        // A repeat of the current gift id, as in a combo, only updates the combo count on the
        // popup already visible.
        if (cache.lastId != receivedGift.id) {
            cache.lastId = receivedGift.id

            cache.cancelableScope.attachCoroutineScope()
            giftPopup.showGift(receivedGift)

            if (playSound) {
                cache.rootView.context.let {
                    runCatching {
                        // Don't restart the sound while it is still playing
                        if (cache.mediaPlayer?.isPlaying == true) return@let
                        // A finished previous player is stopped and released before a fresh one is
                        // made for this gift.
                        cache.mediaPlayer?.run {
                            stop()
                            release()
                            cache.mediaPlayer = null
                        }
                        cache.mediaPlayer = MediaPlayer()
                         // The asset descriptor is closed once the data source has been set from
                         // its offset and length.
                         val afd = it.assets.openFd("suceess_minibell.mp3")
                        cache.mediaPlayer?.setDataSource(
                                afd.fileDescriptor, afd.startOffset, afd.length
                        )
                        afd.close()

                        cache.mediaPlayer?.setVolume(.6f, .6f)
                        cache.mediaPlayer?.isLooping = false
                        // prepare() runs synchronously on the calling thread; any error in this
                        // block is logged and only the sound is skipped.
                        cache.mediaPlayer?.prepare()
                        cache.mediaPlayer?.start()
                    }.onFailure(AnalyticsLogger::logException)
                }
            }

            popupWindow.showAtLocation(cache.rootView, 0, 0, 0)
            // The hint runs on IO inside the helper's scope, which was attached above and is
            // detached when the activity is destroyed.
            cache.launch(IO) { cache.scheduleTapToHideHint(popupWindow) }

            popupWindow.setOnDismissListener(
                    SimpleReceivedGiftHelperDismissListener(popupWindow, cache, onDismiss)
            )
        }
    }
}
