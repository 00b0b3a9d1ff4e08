/*
 * Holds the state of one community screen. loadCommunity fetches the community and its first
 * chats, puts them into LiveData and seeds the join, count, create-slot and tutorial flows. The
 * paging and create calls add to the same lists on the main thread. joinCommunity, leaveCommunity
 * and createChat change state only when their request fails, undoing a join, leave or used create
 * slot that the rollback assumes the UI already applied. communityId starts at -1, and only code
 * outside this class sets it, before the paging, create, join or leave calls.
 */
package com.peltaza.app.community.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.community.CommunityBridge
import com.peltaza.app.community.data.CommunityAnalytics
import com.peltaza.app.community.entity.CommunityChatEntity
import com.peltaza.app.community.entity.CommunityItemEntity
import com.peltaza.app.community.entity.CommunityMemberEntity
import com.peltaza.app.community.remote.CommunityRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow

class CommunityViewModel(
    val repository: CommunityRepository,
    val bridge: CommunityBridge,
    val analytics: CommunityAnalytics
) : ViewModel() {

    /**
     * Cursor that loadMoreChats sends to getCommunityChats; null is passed through as is.
     */
    var lastChatTs: Long? = null
    var lastMemberId: Long? = null

    val communityLiveData = MutableLiveData<CommunityItemEntity>()
    val communityChatsLiveData = MutableLiveData<List<CommunityChatEntity>>()
    val communityMembersLiveData = MutableLiveData<List<CommunityMemberEntity>>()
    val joinsCountFlow = MutableStateFlow(0)
    val joinedStateFlow = MutableStateFlow(false)
    val availableCreateCountFlow = MutableStateFlow(0)
    /**
     * -1 marks no tutorial value; loadCommunity also falls back to -1 when the field is null.
     */
    val tutorialStateFlow = MutableStateFlow(-1)

    val CREATE_MAX_COUNT = 5
    var communityId = -1L

    /**
     * Runs on IO, so LiveData gets postValue while the StateFlows emit directly. A failed fetch
     * returns without touching any state. Null fields fall back to defaults, e.g. a null
     * availableCount sets the slot flow to 0.
     */
    fun loadCommunity(id: Long) = viewModelScope.launch(Dispatchers.IO) {
        val communityData = repository.getCommunity(id).getOrNull() ?: return@launch
        communityData.communityItem?.let {
            communityLiveData.postValue(it)
            joinedStateFlow.emit(it.isJoined ?: false)
            joinsCountFlow.emit(it.joinsCount ?: 0)
            availableCreateCountFlow.emit(it.availableCount ?: 0)
            tutorialStateFlow.emit(it.tutorial ?: -1)
        }
        communityData.communityChatItems?.let {
            communityChatsLiveData.postValue(it)
        }
    }

    fun loadMoreChats() = viewModelScope.launch(Dispatchers.IO) {
        val data = repository.getCommunityChats(communityId, lastChatTs).getOrNull()
        if (data != null && data.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                // The copy, add and set run together on Main, so the append works on the latest
                // list: 20 chats plus a page of 10 gives 30. Empty or failed pages leave the list
                // unchanged.
                val currentValue = communityChatsLiveData.value?.toMutableList() ?: mutableListOf()
                currentValue.addAll(data)
                communityChatsLiveData.value = currentValue
            }
        }
    }

    fun loadCommunityMembers(lastId: Long?) = viewModelScope.launch(Dispatchers.IO) {
        val data = repository.getCommunityMembers(communityId, lastId).getOrNull()
        if (data != null && data.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                val currentValue = communityMembersLiveData.value?.toMutableList() ?: mutableListOf()
                currentValue.addAll(data)
                communityMembersLiveData.value = currentValue
            }
        }
    }

    fun createChat(title: String) = viewModelScope.launch(Dispatchers.IO) {
        val newChat = repository.createChat(title, communityId).getOrNull()
        if (newChat != null) {
            withContext(Dispatchers.Main) {
                val currentChats = communityChatsLiveData.value?.toMutableList() ?: mutableListOf()
                // Index 0 puts the newest chat at the top of the list.
                currentChats.add(0, newChat)
                communityChatsLiveData.value = currentChats
            }
        } else {
            // Creation failed: give the used slot back
            withContext(Dispatchers.Main) {
                // Gives the slot back, e.g. 4 becomes 5. It runs for both a failed request and a
                // null result.
                availableCreateCountFlow.value = availableCreateCountFlow.value + 1
            }
        }
    }

    fun joinCommunity() = viewModelScope.launch(Dispatchers.IO) {
        // Server refused the join: restore the joined state and the count
        if (repository.joinCommunity(communityId).getOrNull() == false) {
            joinedStateFlow.emit(false)
            withContext(Dispatchers.Main) {
                joinsCountFlow.value = joinsCountFlow.value - 1
            }
        }
    }

    fun leaveCommunity() = viewModelScope.launch(Dispatchers.IO) {
        // Server refused the leave: restore the joined state and the count
        if (repository.leaveCommunity(communityId).getOrNull() == false) {
            joinedStateFlow.emit(true)
            withContext(Dispatchers.Main) {
                joinsCountFlow.value = joinsCountFlow.value + 1
            }
        }
    }
}
