/*
 * Tutorial categories, each with an integer code readable through its type property.
 */
package com.peltaza.app.feed.entity

enum class FeedTutorialType(val type: Int) {
    EXPERIENCE(type = 1),
    COMMUNITIES(type = 2),
}
