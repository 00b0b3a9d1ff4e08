/*
 * Draws a card's name-and-age header. The delegate claims ScrollableShortNameItem and inflates
 * item_section_short_name into a ScrollableShortNameViewHolder. On each bind it sets Compose
 * content on the holder's ComposeView. That content is a full-width row holding the name text and,
 * for verified users only, a check-mark icon tinted with the design system's primary blue.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.galmetia.design.system.LocalCommonColors
import com.peltaza.app.R
import com.peltaza.app.finder.scrollablefinder.layout.adapter.item.ScrollableCardItem
import com.peltaza.app.ui.adapters.delegate.IAdapterDelegate

class ScrollableShortNameDelegate : IAdapterDelegate<RecyclerView.ViewHolder> {
    override fun layoutId(): Int = R.layout.item_section_short_name

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = ScrollableShortNameViewHolder(view)

    override fun isForViewType(item: Any?) = item is ScrollableCardItem.ScrollableShortNameItem

    /**
     * Both casts are safe, so a mismatched holder or item leaves the view untouched. The payload
     * is ignored, and the whole composed content is rebuilt on every bind.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder, item: Any?, payload: Any?) {
        (viewHolder as? ScrollableShortNameViewHolder)?.run {
            (item as? ScrollableCardItem.ScrollableShortNameItem)?.also {
                // The age is appended only when it is above zero. For example, name "Sam" with age
                // 27 gives "Sam," plus the empty_space string plus "27", while an age of 0 or
                // below gives just "Sam". A null name becomes an empty string, so a null name with
                // age 27 still shows the comma, the spacer and the age.
                val name =
                    if (it.userCard.age > 0) {
                        ((it.userCard.name ?: "") + "," + view.context.getString(R.string.empty_space) + it.userCard.age)
                    } else {
                        it.userCard.name ?: ""
                    }
                // These values are read into locals before setContent, so the composable lambda
                // captures plain values rather than the item.
                val isVerified = it.userCard.isVerified
                nameView.apply {
                    // On a recycled view, setContent replaces whatever composition an earlier bind
                    // left there.
                    setContent {
                        Row(
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        horizontal = CommonGeometry.Spacing.xl3,
                                        vertical = 0.dp,
                                    ),
                            horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = name,
                                style = LocalAppTypography.current.h2Bold,
                                textAlign = TextAlign.Start,
                            )

                            // The badge is fixed at 20 dp and sits after the text, separated by
                            // the Spacing.m gap from the row's arrangement.
                            if (isVerified) {
                                Icon(
                                    painter = painterResource(R.drawable.bold_checkmark_circle_fill),
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = LocalCommonColors.current.colors.bluePrimary,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
