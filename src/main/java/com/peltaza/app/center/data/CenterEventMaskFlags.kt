/*
 * Each constant names one single-bit flag inside a Long event mask.
 */
package com.peltaza.app.center.data

import com.peltaza.app.common.utils.Flags

enum class CenterEventMaskFlags(
    override val bit: Long
) : Flags {

    MAJOR_CRUSH(1L shl 11),
    VERIFIED(1L shl 15),
    RECENTLY_ACTIVE(1L shl 16)
}
