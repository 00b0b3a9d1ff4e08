/*
 * Section layouts, numbered as the codes mapToUi reads, with 10 marking LOADING.
 */
package com.peltaza.app.feed.entity

enum class FeedSectionType(value: Int) {
    CAROUSEL(value = 1),
    GRID(value = 2),
    SINGLE_ITEM(value = 3),
    INFO_BLOCK(value = 4),
    ACTION(value = 5),
    LOADING(value = 10),

}
