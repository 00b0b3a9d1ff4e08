/*
 * A concrete received gift tied to one SimpleUser. clone copies it with any field changed except
 * the sender, so status or combo updates stay with the same user.
 */
package com.peltaza.app.gifts.entity

import com.peltaza.app.common.data.model.SimpleUser

/**
 * Reading receivedAt returns the value passed here, because the property is overridden, not the
 * timestamp handed to the superclass.
 */
data class CommonReceivedGift(
    val commonGift: StreamGift,
    val simpleUser: SimpleUser,
    override val receivedAt: Long,
    override val status: Status,
    override val comboCounter: Int,
    override val localGift: Boolean,
    override val isChallengeCompleted: Boolean,
    override val extraMsg: String,
    override val extraViewerMsg: String
) : ReceivedGift(commonGift, simpleUser, System.currentTimeMillis(), status, comboCounter, localGift, isChallengeCompleted, extraMsg, extraViewerMsg) {
    /**
     * Through the base defaults, clone(status = SUCCESS) copies every other field from this
     * instance.
     */
    override fun clone(
        gift: StreamGift,
        sender: SimpleUser,
        receivedAt: Long,
        status: Status,
        comboCounter: Int,
        localGift: Boolean,
        isChallengeCompleted: Boolean,
        extraMsg: String,
        extraViewerMsg: String
    ): ReceivedGift {
        // The clone keeps this gift's own user
        return CommonReceivedGift(
            gift,
            simpleUser,
            receivedAt,
            status,
            comboCounter,
            localGift,
            isChallengeCompleted,
            extraMsg,
            extraViewerMsg
        )
    }
}
