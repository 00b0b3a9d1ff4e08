/*
 * Holds the icebreaker gift list that MessagesPrefs serializes to JSON. The list may be null.
 */
package com.peltaza.app.thread

import com.peltaza.app.data.model.pojo.thread.ThreadGiftAttach

class IceBreakersGiftsHolder {

    val icebreakerGifts: List<ThreadGiftAttach>?

    @Suppress("unused")
    constructor() {
        // The no-argument constructor leaves the list null.
        icebreakerGifts = null
    }

    constructor(icebreakerGifts: List<ThreadGiftAttach>?) {
        this.icebreakerGifts = icebreakerGifts
    }
}
