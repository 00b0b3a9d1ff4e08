/*
 * Thread item holding a list of ice breaker gift attachments.
 */
package com.peltaza.app.data.model.pojo.thread

class IceBreakerGifts(
    val icebreakerGifts: List<ThreadGiftAttach>
):BaseThread()
