/*
 * Badge callback that ignores every badge and owner id.
 */
package com.peltaza.app.profile.data.ui.binders

import com.peltaza.app.badge.Badge

object ProfileLiveStreamStickerBadgeNoOp : (Badge, Long) -> Unit {
  override fun invoke(badge: Badge, ownerId: Long) {}
}
