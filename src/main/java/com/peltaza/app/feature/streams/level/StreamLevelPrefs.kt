/*
 * Keeps the preferences store and the level ranges that StreamLevelHelper reads.
 */
package com.peltaza.app.feature.streams.level

import android.content.SharedPreferences
import kotlin.ranges.IntRange

object StreamLevelPrefs {

    private const val LEVEL_FRAME_KEY_PREFIX = "level_frame_from_"
    /**
     * For example, range 12..22 gives "level_frame_from_12_to22".
     */
    fun getLevelFrameKey(range: IntRange) = "${LEVEL_FRAME_KEY_PREFIX}${range.first}_to${range.last}"

    /**
     * Ranges are searched in insertion order.
     */
    val availableLevels: MutableList<IntRange> = ArrayList()

    lateinit var sharedPreferences: SharedPreferences

}
