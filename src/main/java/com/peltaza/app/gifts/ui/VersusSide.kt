package com.peltaza.app.gifts.ui

/**
 * The two opposing sides of a versus match.
 */
internal enum class VersusSide {
    LEFT, RIGHT
}
