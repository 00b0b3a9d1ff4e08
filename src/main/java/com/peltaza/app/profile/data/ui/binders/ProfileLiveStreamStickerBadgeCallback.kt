/*
 * Named wrapper that passes each badge and owner id on to onBadge unchanged.
 */
package com.peltaza.app.profile.data.ui.binders

import com.peltaza.app.badge.Badge

class ProfileLiveStreamStickerBadgeCallback(private val onBadge: (Badge, Long) -> Unit) :
  (Badge, Long) -> Unit {

  override fun invoke(badge: Badge, ownerId: Long) {
    onBadge(badge, ownerId)
  }
}
