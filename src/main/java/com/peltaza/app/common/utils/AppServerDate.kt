/*
 * Holds one mutable process-wide Long, diff, starting at zero.
 */
package com.peltaza.app.common.utils

object AppServerDate {
    @JvmField
    var diff: Long = 0
}
