package com.peltaza.app.data.model.pojo.thread

import java.util.ArrayList

/**
 * message, dialogId and rateMessages may be null; rateMessages is a mutable ArrayList.
 */
class RateMessageThread(
    val message: String?,
    val showRate: Int,
    val dialogId:Long?,
    val rateMessages: ArrayList<SupportRateMessage.RateMessage>?
): BaseThread()
