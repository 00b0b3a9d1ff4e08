/*
 * Wraps a Long mask; hasFlag tests flag bits against sourceMask.
 */
package com.peltaza.app.common.utils

class BitMask(@JvmField val sourceMask: Long)
