/*
 * One graph point. All fields have defaults, so no-argument construction works.
 */
package com.peltaza.app.boost.data

data class GraphItemModel(
    @JvmField val date: Long = 0,
    @JvmField val shows: Int = 0,
    @JvmField val isBoost: Boolean = false,
    @JvmField val likes: Int = 0
)
