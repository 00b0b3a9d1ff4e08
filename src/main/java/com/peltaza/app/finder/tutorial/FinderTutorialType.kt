/*
 * Enumerates four finder tutorial kinds: one swipe and three scrollable variants.
 */
package com.peltaza.app.finder.tutorial

enum class FinderTutorialType {
    SWIPE,
    BASIC_SCROLLABLE,
    SWIPE_TO_NAVIGATE_SCROLLABLE,
    SCROLL_TO_DOWN_SCROLLABLE
}
