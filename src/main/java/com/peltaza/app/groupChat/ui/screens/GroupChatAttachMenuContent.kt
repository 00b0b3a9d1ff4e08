/*
 * Renders the attach menu as a vertical list of full-width ghost buttons, where choosing an entry
 * asks the view model to navigate. GroupChatAttachMenuContent builds the list, and
 * GroupChatAttachMenuItem draws each entry and forwards its click to the caller's callback. The
 * list holds one entry, which targets GroupChatRoute.CHAT_GALLERY.
 */
package com.peltaza.app.groupchat.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galmetia.design.system.CommonGeometry
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute

@Composable
fun GroupChatAttachMenuContent(
    viewModel: GroupChatViewModel,
) {
    // One spacing value drives the column's vertical padding, the list's content padding and the
    // gap between items, so changing it rescales all three together.
    val margin = CommonGeometry.Spacing.m

    // The column adds padding only at the top and bottom, and the list adds margin on every side.
    // The first item therefore sits 2 × margin below the top, and entries are inset by one margin
    // horizontally.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = margin,
                bottom = margin,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // spacedBy puts margin only between adjacent items, not before the first item or after the
        // last one.
        LazyColumn(
            contentPadding = PaddingValues(margin),
            verticalArrangement = Arrangement.spacedBy(margin),
        ) {
            item {
                GroupChatAttachMenuItem("Take a picture") {
                    // The menu keeps no state of its own, and the view model handles the
                    // navigation.
                    viewModel.navigateTo(GroupChatRoute.CHAT_GALLERY)
                }
            }
        }
    }
}

@Composable
fun GroupChatAttachMenuItem(
    title: String,
    onClick: () -> Unit,
) {
    // The title is passed positionally, and the button is stretched to the full row width.
    AppButton(
        title,
        modifier = Modifier
            .fillMaxWidth(),
        style = AppButtonsDefaults.ghost(),
        onClick = { onClick() },
    )
}
