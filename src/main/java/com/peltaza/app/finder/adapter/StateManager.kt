/*
 * Gives the player at each order the MediaCard at that index as its cache key, or null when out of
 * range.
 */
package com.peltaza.app.finder.adapter

import com.peltaza.app.finder.entity.MediaCard
import im.ene.toro.CacheManager

class StateManager(private val mediaList: List<MediaCard>) : CacheManager {

  override fun getKeyForOrder(order: Int): Any? {
    return mediaList.getOrNull(order)
  }
}
