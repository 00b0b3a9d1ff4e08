/*
 * Handles a reaction tap by flying the matching drawable out of the tapped view, then passing the
 * type on to onReactionClick.
 */
package com.peltaza.app.feature.streams.utils

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.reactions.ReactionItemType

class ReactionsAdapterClick(
    private val binder: ReactionsBinder,
    private val onReactionClick: (ReactionItemType) -> Unit
) : (View, ReactionItemType) -> Unit {
    override fun invoke(view: View, type: ReactionItemType) {
        binder.showAndPlay(
            when (type) {
                ReactionItemType.LIKE -> R.drawable.img_reactions_like
                ReactionItemType.LOVE -> R.drawable.img_reactions_love
                ReactionItemType.WOW -> R.drawable.img_reactions_wow
                ReactionItemType.HAHA -> R.drawable.img_reactions_haha
            }, view
        )
        onReactionClick.invoke(type)
    }
}
