/*
 * Supplies a dropdown menu's items, which here is a single leave item. Its click runs
 * MenuLeaveClick with the shared menu expand state, and its content is leaveDropdownItem.
 */
package com.peltaza.app.community.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.peltaza.app.community.ui.CommunityViewModel

class MenuDropdownContent(
    private val viewModel: CommunityViewModel,
    private val menuExpandState: MutableState<Boolean>
) {

    @Composable
    operator fun ColumnScope.invoke() {
        DropdownMenuItem(
            onClick = MenuLeaveClick(viewModel, menuExpandState),
            content = leaveDropdownItem,
        )
    }

}
