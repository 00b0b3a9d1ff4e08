/*
 * Enum that gives each profile section a fixed Int type code.
 */
package com.peltaza.app.data.model.pojo.profile.me

enum class MeProfileViewTypes(val type: Int) {
    HEADER(0),
    FEATURES(1),
    STORIES(2),
    VISITORS(3),
    COMPLETE_PROFILE(4),
    VERIFICATION(5),
    /**
     * The codes 6, 10 and 14 are skipped, so from this entry on the ordinal and the type differ
     * (here ordinal 6, type 7).
     */
    INVITE_FRIENDS(7),
    IDEAS(8),
    COMPATIBILITY_PROGRESS(9),
    PREMIUM_STORE(11),
    STREAMER_CENTER(12),
    STREAM_LEVEL_STATISTIC(13),
    GIFTS(15)
}
