/*
 * Models a single gift with price, icon, animation, priority, level and category, plus a DUMMY
 * placeholder instance.
 */
package com.peltaza.app.gifts.entity

data class StreamGift(
    val id: Int,
    val price: Int,
    val icon: String,
    val priority: PRIORITY,
    val name: String,
    val selected: Boolean,
    val animation: String,
    val streamId: Long,
    val level: Int,
    val categoryId: Long,
    val fullScreen: Boolean
) {
    companion object {
        /**
         * Sentinel with id, streamId and categoryId of -1, zero price, and empty icon and
         * animation.
         */
        val DUMMY = StreamGift(
            id = -1,
            price = 0,
            icon = "",
            priority = PRIORITY.LOW,
            name = "dummy",
            selected = false,
            animation = "",
            streamId = -1,
            level = 1,
            categoryId = -1,
            fullScreen = false
        )
    }

    enum class PRIORITY {
        HIGH, MIDDLE, LOW
    }
}
