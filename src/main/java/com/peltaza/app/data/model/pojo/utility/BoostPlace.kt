/*
 * Maps each boost location to its lowercase string in place.
 */
package com.peltaza.app.data.model.pojo.utility

enum class BoostPlace(val place: String) {
    FINDER("finder"),
    EVENTS("events"),
    BOTH("both")
}
