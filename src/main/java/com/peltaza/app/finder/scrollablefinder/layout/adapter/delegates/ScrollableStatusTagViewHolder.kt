/*
 * Draws a list of UserCardStatus entries as colored tags inside a ComposeView from the holder's
 * layout. bind sets the Compose content to a padded column holding a wrapping row of tags.
 * StatusItem draws each tag as a round dot followed by its text, with both in the same parsed
 * color.
 */
package com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.LocalAppTypography
import com.peltaza.app.R
import com.peltaza.app.data.model.pojo.finder.UserCardStatus
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment

class ScrollableStatusTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The lookup runs once at construction, and the inflated layout must contain this id.
     */
    val statusView: ComposeView = view.findViewById(R.id.profile_status_view)

    fun bind(statusList: List<UserCardStatus>) {
        // setContent replaces any earlier composition, so a recycled holder shows only the list
        // passed in the latest call.
        statusView.setContent {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = CommonGeometry.Spacing.xl3),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // When the tags run out of width they wrap onto further lines, with xl3 spacing
                // between tags on a line.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    mainAxisAlignment = MainAxisAlignment.Start,
                    mainAxisSpacing = CommonGeometry.Spacing.xl3
                ) {
                    // Tags appear in list order, and an empty list leaves an empty row inside the
                    // padded column.
                    statusList.forEach { status ->
                        StatusItem(status)
                    }
                }
            }
        }
    }

    @Composable
    private fun StatusItem(status: UserCardStatus) {
        // A null color falls back to opaque black, so a status without a color still draws.
        val colorString = status.color ?: "#000000"
        // parseColor turns a string such as "#FF0000" into an ARGB int for opaque red, and it
        // throws IllegalArgumentException for strings it cannot parse.
        val colorInt = android.graphics.Color.parseColor(colorString)

        Row(
            horizontalArrangement = Arrangement.spacedBy(CommonGeometry.Spacing.m),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // RoundedCornerShape(50) rounds each corner by 50 percent, which turns the square box
            // into a circle.
            Box(
                modifier = Modifier
                    .size(CommonGeometry.Size.xl)
                    .background(
                        color = ComposeColor(colorInt),
                        shape = RoundedCornerShape(50)
                    )
            )

            // A null text becomes an empty string, so the colored dot still shows on its own.
            Text(
                text = status.text ?: "",
                style = LocalAppTypography.current.c4Medium,
                color = ComposeColor(colorInt)
            )
        }
    }
}
