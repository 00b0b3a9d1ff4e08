/*
 * Parcelable stream counters usable as one diff item.
 */
package com.peltaza.app.feature.streams.entity

import android.os.Parcelable
import com.peltaza.app.ui.adapters.delegate.DiffComparable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StreamStat(
    val diamonds: Long = 0,
    var viewers: Int = 0,
    val followers: Int = 0,
    val followed: Boolean? = null,
) : Parcelable, DiffComparable {

    /**
     * A constant id makes all instances the same item.
     */
    override fun id() = 0L

    /**
     * Any StreamStat old item reports changed, and other types use the default.
     */
    override fun contentEquals(oldItem: Any): Boolean =
        if (oldItem is StreamStat) false else super.contentEquals(oldItem)

    override fun payload(oldItem: Any) = Change()

    class Change
}
