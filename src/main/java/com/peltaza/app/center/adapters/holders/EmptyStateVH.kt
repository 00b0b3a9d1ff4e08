/*
 * Empty-state row for the center-events list. It inflates the empty promo layout itself, and sends
 * taps on both the whole row and its explore button to the same onExploreClick callback.
 */
package com.peltaza.app.center.adapters.holders

import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.anko.onSingleClick
import com.peltaza.app.ui.inflateView

open class EmptyStateVH(
    parent: ViewGroup,
    onExploreClick: () -> Unit
) : RecyclerView.ViewHolder(
        parent.inflateView(R.layout.center_events_empty_promo)
) {
    init {
        val button: Button = itemView.findViewById(R.id.emptyPromoExploreBtn)
        // Tapping anywhere on the row does the same thing as the button.
        itemView.onSingleClick {
            onExploreClick()
        }
        button.onSingleClick {
            onExploreClick()
        }
    }
}
