/*
 * Builds the action list shown when a group chat item is pressed: Copy always appears, and Report
 * or Delete appears depending on whether the pressed item's user id matches the owner id stored in
 * preferences. Each action looks the item up by id in the view model's current LiveData snapshot,
 * acts through the clipboard or the view model, then calls onAction so the caller can dismiss the
 * content.
 */
package com.peltaza.app.groupchat.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import com.galmetia.design.system.CommonGeometry.Spacing
import com.galmetia.design.system.button.AppButton
import com.galmetia.design.system.button.AppButtonsDefaults
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.ui.GroupChatViewModel

@Composable
fun GroupChaItemPressContent(viewModel: GroupChatViewModel, id:Long,onAction: () -> Unit) {
    val clipboardManager= LocalClipboardManager.current
    val context: Context = LocalContext.current
    val spacing=Spacing.m
    Column(Modifier.fillMaxWidth()
        .padding(top=spacing, bottom=spacing),
        verticalArrangement= Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        LazyColumn(contentPadding = PaddingValues(spacing),
            verticalArrangement = Arrangement.spacedBy(spacing)) {
            item{

                GroupChatPressItem("Copy") {
                    // Only ChatItemEntity entries carry a message; if the id matches nothing or a
                    // non-chat item, nothing is copied, but onAction still runs.
                    val chatMsg=(viewModel.chatItemsLiveData.value?.find { it is ChatItemEntity && it.id==id} as? ChatItemEntity)?.message
                    chatMsg?.let {
                        clipboardManager.setText(AnnotatedString(it))
                        Toast.makeText(context,"Text copied to clipboard.",Toast.LENGTH_LONG).show()
                    }
                    onAction()
                }
                // Reporting is offered only for items not written by the owner
                val reportAvailable=viewModel.chatItemsLiveData.value?.find { it.id==id  && (it as? ChatItemEntity)?.user?.let { user-> user.id==OwnerPrefs.sharedPreferences.getLong("ownerId",-1L) } != true }
                // The owner id falls back to -1 when unset; a matching item with no user, or one
                // that is not a ChatItemEntity, counts as not the owner's. Example: owner 7 and
                // author 9 give false, and false != true, so Report shows.
                if (reportAvailable!=null){
                    GroupChatPressItem("Report") {
                        viewModel.reportChatItem(id,103)
                        // The toast appears straight after the call returns; no result from
                        // reportChatItem is read here.
                        Toast.makeText(context,"Successfully reported",Toast.LENGTH_LONG).show()
                        onAction()
                    }
                }
                // Deleting is offered only for the owner's own items
                val deleteAvailable=viewModel.chatItemsLiveData.value?.find { it.id==id  && (it as? ChatItemEntity)?.user?.let { user-> user.id==OwnerPrefs.sharedPreferences.getLong("ownerId",-1L) } == true }
                // For one item the two conditions are exclusive, so at most one of Report and
                // Delete appears, and neither appears while the LiveData value is null.
                if (deleteAvailable!=null){
                    GroupChatPressItem("Delete") {
                        viewModel.deleteChatItem(id,false)
                        onAction()
                    }
                }


            }
        }
    }
}
@Composable
fun GroupChatPressItem(title: String,onClick:()->Unit) {
    // Every press action shares this full-width ghost-style button.
    AppButton(title, modifier = Modifier.fillMaxWidth(), style = AppButtonsDefaults.ghost(),onClick = { onClick() })
}
