/*
 * Divider list item whose random id makes separate instances usually distinct.
 */
package com.peltaza.app.kasha.upsale.data

import com.peltaza.app.ui.adapters.delegate.DiffComparable
import kotlin.random.Random

class FeatureButDivider : DiffComparable {
    override fun id(): Long = id
    private val id = Random.nextLong()
}
