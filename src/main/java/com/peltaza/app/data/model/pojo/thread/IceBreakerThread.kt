/*
 * Thread item that wraps a single IceBreaker.
 */
package com.peltaza.app.data.model.pojo.thread

import com.peltaza.app.feature.icebreakers.remote.IceBreaker

class IceBreakerThread(
    val iceBreaker: IceBreaker
):BaseThread()
