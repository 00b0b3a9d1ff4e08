/*
 * Tutorial kinds a section can carry, numbered as in the codes mapToUi reads.
 */
package com.peltaza.app.feed.entity

enum class FeedSectionTutorialType(value: Int) {
    CREATE_EXPERIENCE(value = 1),
    JOIN_EXPERIENCE(value = 2),
    COMMUNITY(value = 3),
    COMMUNITY_CHAT(value = 4)
}
