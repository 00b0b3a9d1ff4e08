/*
 * A plain holder of boost flags and timing values, with fields exposed directly to Java.
 */
package com.peltaza.app.boost.data

class BoostStateEntity(

    @JvmField val subscription: Boolean,
    @JvmField val active: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val duration: Long,
    @JvmField val endTs: Long,
    @JvmField val nextTs: Long
)
