/*
 * Holds four side insets as floats. They can be set all at once or by axis, and each axis getter
 * reports the combined inset of both sides.
 */
package com.peltaza.app.kasha.widget.bundleviews.appereance

class Padding {

    var topPadding = 0f
    var leftPadding = 0f
    var bottomPadding = 0f
    var rightPadding = 0f

    fun padding(value: Float) {
        topPadding = value
        leftPadding = value
        bottomPadding = value
        rightPadding = value
    }

    /**
     * The setter writes value to each side, so setting 6 reads back as 12.
     */
    var horizontalPadding: Float
        get() = leftPadding + rightPadding
        set(value) {
            rightPadding = value
            leftPadding = value
        }

    var verticalPadding: Float
        get() = topPadding + bottomPadding
        set(value) {
            topPadding = value
            bottomPadding = value
        }
}
