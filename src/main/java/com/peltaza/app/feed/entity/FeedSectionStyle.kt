/*
 * Layout for a section's items; each type number matches the itemsStyle code that mapToUi
 * converts.
 */
package com.peltaza.app.feed.entity

enum class FeedSectionStyle(val type: Int) {
    LARGE(type = 1),
    MEDIUM(type = 2),
    WIDE(type = 3),
    BANNER(type = 4),
    WIDE_INFO(type = 5),
    IMAGE_INFO(type = 6),
    LOADING(type = 10)
}
