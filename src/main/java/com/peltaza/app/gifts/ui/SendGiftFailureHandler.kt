/*
 * Acts as a callback taking a nullable error; unless the error equals the model's
 * ignoreAtCompletion value, it sends a combo cancellation in the background and cancels the combo
 * in the model.
 */
package com.peltaza.app.gifts.ui

import com.peltaza.app.common.utils.IO
import com.peltaza.app.gifts.entity.ReceivedGift
import com.peltaza.app.gifts.entity.StreamGiftSource
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class SendGiftFailureHandler(
    private val model: GiftsViewModel,
    private val giftToSend: ReceivedGift,
    private val userId: Long,
    private val source: StreamGiftSource
) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        if (error != model.ignoreAtCompletion) {
            val gift = giftToSend.gift
            // Read before the launch, so the coroutine uses the count at failure time, not
            // whatever it holds after comboCanceled.
            val comboCounter = model.comboCounter
            // Launched in GlobalScope, so invoke returns at once and the request is not tied to
            // any caller's lifetime.
            GlobalScope.launch(IO) {
                sendComboCancellation(
                    model, gift, comboCounter, userId, source
                )
            }
            model.comboCanceled()
        }
    }
}
