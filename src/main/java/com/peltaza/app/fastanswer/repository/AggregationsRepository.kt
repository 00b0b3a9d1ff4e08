/*
 * Declares the swipe kinds MESSAGE and SKIP with the strings sent for each.
 */
package com.peltaza.app.fastanswer.repository

abstract class AggregationsRepository {
    enum class SwipeType(val type: String) {
        MESSAGE("message"),
        SKIP("skip"),
    }
}
