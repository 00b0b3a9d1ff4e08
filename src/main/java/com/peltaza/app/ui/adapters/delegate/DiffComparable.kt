/*
 * Describes items with a stable id, a content check that defaults to equals, and an optional
 * change payload that defaults to none.
 */
package com.peltaza.app.ui.adapters.delegate

interface DiffComparable {
    fun id(): Long

    fun contentEquals(oldItem: Any): Boolean {
        return this == oldItem
    }

    fun payload(oldItem: Any): Any? {
        return null
    }
}
