/*
 * Names which of the two sides a versus element belongs to.
 */
package com.peltaza.app.gifts.ui

enum class VersusSide {
    LEFT, RIGHT
}
