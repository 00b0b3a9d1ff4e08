/*
 * Shows a user's interests as a row of Compose tags inside a RecyclerView item. The holder finds
 * the row's ComposeView once, and each bind call sets that view's content again, which replaces
 * what a recycled view showed before. bind turns each interest into a SimpleTag, adding an icon
 * only for shared interests. It then lays out a heading above a TagContainer whose colours depend
 * on whether a tag is active.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.recyclerview.widget.RecyclerView
import com.galmetia.design.system.AppTheme
import com.galmetia.design.system.ColorPalette
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.common.ComponentStateColor
import com.galmetia.design.system.tags.SimpleTag
import com.galmetia.design.system.tags.TagContainer
import com.galmetia.design.system.tags.TagStylesTheme
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem

class ScrollableUserInterestsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder rather than on every bind. If the inflated layout has no view with
     * this id, the null lookup fails when the holder is built.
     */
    val userInterestsView: ComposeView = view.findViewById(R.id.user_interest_view)

    fun bind(item: ScrollableCardItem.ScrollableUserInterestsItem) {
        userInterestsView.setContent {
            AppTheme(isDark = false) {
                // The tag id is the interest's position in the list, so the third interest gets id
                // 2. Ids are unique within one list but follow position, not the interest itself.
                val tags = item.interests.mapIndexed { index, interest ->
                    // Interests shared with the current user get a person icon
                    val icon = if (interest.intersect == true) {
                        // painterResource is composable, so the icon has to be chosen inside
                        // setContent and not before it.
                        painterResource(R.drawable.ic_regular_person_2_fill)
                    } else {
                        null
                    }
                    // A null name becomes an empty label. A null intersect counts as false, so an
                    // interest of unknown overlap is styled like an unshared one.
                    SimpleTag(
                        index.toLong(),
                        interest.name.orEmpty(),
                        interest.intersect ?: false,
                        icon
                    )
                }

                // Full width with xl3 side padding. The same xl3 gap separates the heading from
                // the tags.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = Spacing.xl3),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xl3)
                ) {

                    // The typography is read from the composition local, so it follows whatever
                    // AppTheme provides above.
                    Text(
                        text = "Interests",
                        style = LocalAppTypography.current.h3Bold
                    )

                    // Shared interests (the active tags) are white on green, the others grey on
                    // no background. (Written for the design system's state colours: the row's
                    // older four-style form named selected white-on-green and default grey.)
                    TagContainer(
                        tags = tags,
                        theme = TagStylesTheme.TagTheme(
                            background = ComponentStateColor(default = Color.Transparent, active = ColorPalette.LightGreen500),
                            text = ComponentStateColor(default = ColorPalette.TintedGray400, active = ColorPalette.White100),
                            icon = ComponentStateColor(default = ColorPalette.TintedGray400, active = ColorPalette.White100),
                            border = null,
                        )
                    )
                }
            }
        }
    }
}
