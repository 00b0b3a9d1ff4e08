/*
 * Base for a gift received from a sender, with send status, combo count and messages. Subclasses
 * implement clone, whose defaults copy every current field, to derive updated instances.
 */
package com.peltaza.app.gifts.entity

import com.peltaza.app.common.data.model.SimpleUser

abstract class ReceivedGift constructor(
    val gift: StreamGift,
    val sender: SimpleUser,
    open val receivedAt: Long,
    open val status: Status,
    open val comboCounter: Int,
    open val localGift: Boolean,
    open val isChallengeCompleted: Boolean,
    open val extraMsg: String,
    open val extraViewerMsg: String,
) {
    /**
     * Built from the sender and gift ids only, so the same sender sending the same gift always
     * gets the same id.
     */
    val id = (sender.id shl 32) + gift.id
    val hideGiftShop = gift.fullScreen
    /**
     * Mutable and not passed through clone, so every cloned gift starts with handled set to false.
     */
    var handled = false

    enum class Status {
        SUCCESS,
        SENDING,
        ERROR,
    }

    abstract fun clone(
        gift: StreamGift = this.gift,
        sender: SimpleUser = this.sender,
        receivedAt: Long = this.receivedAt,
        status: Status = this.status,
        comboCounter: Int = this.comboCounter,
        localGift: Boolean = this.localGift,
        isChallengeCompleted: Boolean = this.isChallengeCompleted,
        extraMsg: String = this.extraMsg,
        extraViewerMsg: String = this.extraViewerMsg
    ): ReceivedGift
}
