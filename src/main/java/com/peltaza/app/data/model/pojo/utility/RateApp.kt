package com.peltaza.app.data.model.pojo.utility

/**
 * Plain mutable holder starting at false and 0, with no persistence of its own.
 */
class RateApp {
    var isShown = false
    var lastTimeShow: Long = 0
}
