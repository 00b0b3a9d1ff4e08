/*
 * Immutable feature row (icon, title, description) for diff-based adapters.
 */
package com.peltaza.app.kasha.upsale.data

import androidx.annotation.Keep
import com.peltaza.app.ui.adapters.delegate.DiffComparable
import kotlin.random.Random

@Keep
data class Feature(
        val iconRes: Int,
        val title: String,
        val description: String) : DiffComparable {
    override fun id(): Long = id
    /**
     * Random per instance and outside equals, so equal Features usually get different ids.
     */
    private val id = Random.nextLong()
}
