/*
 * Holds a paged list of group chats. loadGroupChats runs on the IO dispatcher, fetches a page from
 * the repository, maps each item into GroupChatDialogEntity and posts the list to
 * chatItemsLiveData. A refresh clears the cursor and replaces the list. A load-more uses the last
 * item's ts as the cursor and appends the new page.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.groupchat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.entity.GroupChatDialogEntity
import com.peltaza.app.presentation.ui.fragments.dialog.groupchat.remote.GroupChatDialogRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GroupChatDialogViewModel(
    private val repository: GroupChatDialogRepository
) : ViewModel() {

    // Timestamp of the last page requested, to avoid loading the same page twice
    private var lastTs: Long? = null

    /**
     * Updated only with postValue, because the updates come from a background coroutine; the ts of
     * its last item is the paging cursor.
     */
    val chatItemsLiveData = MutableLiveData<List<GroupChatDialogEntity>>()

    val refreshState = MutableStateFlow(false)

    init {
        loadGroupChats(false)
    }


    fun loadGroupChats(loadMore: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val chatsResponse = if (loadMore.not()) {
                refreshState.value = false
                lastTs = null
                // A null cursor asks for the first page.
                repository.getChats(null)
            } else {
                val currentLastTs = chatItemsLiveData.value?.lastOrNull()?.ts
                // Example: if the last item has ts 80 and 80 was already requested, the call is
                // skipped, so repeated load-more triggers before the page arrives fetch nothing
                // twice.
                if (currentLastTs != null && lastTs != currentLastTs) {
                    lastTs = currentLastTs
                    repository.getChats(currentLastTs)
                } else {
                    null
                }
            }

            // A failed result, or the null from a skipped load-more, posts nothing and leaves the
            // current list unchanged.
            chatsResponse?.getOrNull()?.let { response ->
                val chatItems = response.list?.map { item ->
                    GroupChatDialogEntity(
                        id = item.id,
                        title = item.title,
                        count = item.count,
                        readTime = item.readTime,
                        ts = item.ts,
                        lastMessage = item.lastMessage,
                        type = item.type,
                        imageUrl = item.imageUrl,
                        participantCount = item.participantCount
                    )
                } ?: emptyList()

                val currentList =
                    chatItemsLiveData.value?.toMutableList() ?: mutableListOf()
                // If the current list is empty, the page replaces it rather than being appended.
                if (loadMore && currentList.isNotEmpty()) {
                    currentList.addAll(chatItems)
                    chatItemsLiveData.postValue(currentList)
                } else {
                    chatItemsLiveData.postValue(chatItems)
                }
            }
        }
    }
}
