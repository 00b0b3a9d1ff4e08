/*
 * Converts a thread gift attachment into a StreamGift, using defaults for null fields.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.gifts.entity.StreamGift

fun ThreadGiftAttach.toSendGift(): StreamGift {
    // A positive giftId wins; a null or 0 giftId falls back to id.
    val gitId = takeIf{ giftId?:0>0}?.giftId?:id
    return StreamGift(
        gitId?:0,
        price?:0,
        image?:"",
        StreamGift.PRIORITY.HIGH,
        name?:"",
        true,
        animation?:"",
        -1,
        level?:1,
        category?:0L  ,
        fullScreen
    )
}
