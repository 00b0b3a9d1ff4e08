/*
 * Process-wide holder for the last WarmupResponse, with an exception for when none is cached.
 */
package com.peltaza.app.domain.warmup

import com.peltaza.app.data.model.pojo.warmup.WarmupResponse

object WarmupProvider {

    @JvmField
    var cachedWarmup: WarmupResponse? = null

    class NoCachedWarmupException : Throwable("There is no cached value for WarmupResponse")
}
