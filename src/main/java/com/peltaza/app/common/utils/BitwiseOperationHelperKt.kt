/*
 * True when a nonzero mask holds every bit of flags.bit; bit 0 matches only negative masks.
 */
@file:JvmName("BitwiseOperationHelperKt")

package com.peltaza.app.common.utils

fun <T: Flags> BitMask.hasFlag(flags: T): Boolean {
    return sourceMask != 0L && (sourceMask <= 0L || flags.bit != 0L)
            && (sourceMask and flags.bit) == flags.bit
}
