/*
 * Queues the selected reaction via trySend, which never suspends; a full or closed channel drops
 * it.
 */
package com.peltaza.app.feature.streams.fragments.viewer

import com.peltaza.app.reactions.ReactionItemType

class ReactionSelectedListener(
  private val fragment: StreamViewerFragment
) : (ReactionItemType) -> Unit {

  override fun invoke(type: ReactionItemType) {
    fragment.viewModel.viewerActions.reactionChannel.trySend(type)
  }

}
