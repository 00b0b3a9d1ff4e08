/*
 * Renders a user's intro section with Jetpack Compose inside a RecyclerView row. createViewHolder
 * wraps the inflated item_user_section_intro view in ScrollableIntroViewHolder, and onBind casts
 * the holder and item, then sets the holder's ComposeView content to a padded column holding a
 * fixed heading above the card's intro text.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.recyclerview.widget.RecyclerView
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableIIntroDelegate: IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun createViewHolder(view: View): RecyclerView.ViewHolder {
        return ScrollableIntroViewHolder(view)
    }

    override fun isForViewType(item: Any?): Boolean {
        return item is ScrollableCardItem.ScrollableUserIntroItem
    }

    override fun layoutId(): Int {
        return R.layout.item_user_section_intro
    }

    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payloads: Any?) {
        viewHolder as ScrollableIntroViewHolder
        item as ScrollableCardItem.ScrollableUserIntroItem
        // setContent runs on every bind and replaces whatever the recycled ComposeView showed for
        // its previous item; the unchecked casts above throw ClassCastException on a mismatched
        // holder or item.
        viewHolder.introComposeView.setContent {
            Column(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = CommonGeometry.Spacing.xl3),
                    verticalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.xl3),
                    horizontalAlignment = Alignment.Start
            ) {
                Text(text = "Intro", style = LocalAppTypography.current.h3Bold)
                // A null intro is shown as an empty string, so the heading is still drawn above a
                // blank body.
                Text(text = item.card.intro ?: "", style = LocalAppTypography.current.h3Regular)
            }
        }
    }

}
