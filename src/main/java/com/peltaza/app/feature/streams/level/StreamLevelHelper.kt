/*
 * Builds a StreamLevelConfig for a stream level, using values stored in StreamLevelPrefs. The
 * level is clamped before the frame lookup. The frame name is read from the shared preferences
 * under the key of the first configured range that holds the clamped level. The gradient and the
 * icon are chosen from the raw level through fixed ranges.
 */
package com.peltaza.app.feature.streams.level

import com.peltaza.app.R

object StreamLevelHelper {

    val RANGE_LEVEL_0_11 = 0..11
    val RANGE_LEVEL_12_22 = 12..22
    val RANGE_LEVEL_23_33 = 23..33
    val RANGE_LEVEL_34_44 = 34..44
    val RANGE_LEVEL_45_54 = 45..54
    val RANGE_LEVEL_45_55 = 45..55

    val RANGE_LEVEL_EMPTY_BADGE_ICON = 0..33

    fun getLevelConfig(level: Int): StreamLevelConfig {
        // StreamLevelPrefs.sharedPreferences must be assigned before this runs, or the lateinit
        // access throws.
        val maxLevel = getMaxLevel()

        // The level is clamped to 1..maxLevel for the frame lookup only. For example, 0 becomes 1,
        // and 70 becomes 55 when the maximum is 55.
        val safLevel = when {
            level <= 0 -> 1
            level <= maxLevel -> level
            else -> maxLevel
        }
        // With no matching range or no stored string, orEmpty gives an empty frame name.
        var frameFile = StreamLevelPrefs.availableLevels.find {
            safLevel in it
        }?.let { range ->
            StreamLevelPrefs.sharedPreferences.getString(StreamLevelPrefs.getLevelFrameKey(range), null)
        }.orEmpty()
        // The first matching range wins. For example, level 30 gets the level_23 start and end
        // colours.
        val levelBadgeGradient = when {
            level in RANGE_LEVEL_0_11 -> R.color.level_1_badge_color to R.color.level_1_badge_color
            level in RANGE_LEVEL_12_22 -> R.color.level_12_start_color to R.color.level_12_end_color
            level in RANGE_LEVEL_23_33 -> R.color.level_23_start_color to R.color.level_23_end_color
            level in RANGE_LEVEL_34_44 -> R.color.level_34_end_color to R.color.level_34_start_color
            level in RANGE_LEVEL_45_54 -> R.color.level_45_start_color to R.color.level_45_end_color
            else -> R.color.level_55_end_color to R.color.level_55_start_color
        }
        val badgeIconSrc = when {
            // Levels 0..33 get resource id 0, meaning no icon. Level 50 gets ic_level_45, and
            // levels above 55 get ic_level_55.
            level in RANGE_LEVEL_EMPTY_BADGE_ICON -> 0
            level in RANGE_LEVEL_34_44 -> R.drawable.ic_level_34
            level in RANGE_LEVEL_45_55 -> R.drawable.ic_level_45
            else -> R.drawable.ic_level_55
        }
        return StreamLevelConfig(level, frameFile, levelBadgeGradient, badgeIconSrc)
    }

    /**
     * When no value is stored, the maximum level is 55.
     */
    fun getMaxLevel() = StreamLevelPrefs.sharedPreferences.getInt("streams_max_level", 55)

}
