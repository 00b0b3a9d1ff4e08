package com.peltaza.app.common.utils

/**
 * A flag that is one bit of a BitMask.
 */
interface Flags {
    val bit: Long
}
