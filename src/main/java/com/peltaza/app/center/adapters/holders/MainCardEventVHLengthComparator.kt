/*
 * Orders Pairs by the length of their String second, so ("a","xy") sorts before (1,"xyz"); any
 * other value throws ClassCastException.
 */
package com.peltaza.app.center.adapters.holders

import java.util.Comparator
import kotlin.Pair

internal class MainCardEventVHLengthComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues(((a as Pair<*, *>).second as String).length,
        ((b as Pair<*, *>).second as String).length)
  }
}
