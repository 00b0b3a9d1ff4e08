/*
 * Acts as an (Int) -> Unit callback, where each call forwards the chosen report item view type to
 * the view model's reportChatItem.
 */
package com.peltaza.app.groupchat.ui.screens

import com.peltaza.app.groupchat.ui.GroupChatViewModel
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatNavigationEvent

class ReportChatItemAction(
    private val viewModel: GroupChatViewModel,
    private val event: GroupChatNavigationEvent.NavigateToReport
) : (Int) -> Unit {
    override fun invoke(reportItemViewType: Int) {
        viewModel.reportChatItem(0L, reportItemViewType)
    }
}
