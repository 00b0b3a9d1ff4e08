/*
 * Backs an experience page by turning repository results into LiveData and StateFlow holders for
 * the screen. loadExperience fetches the page and the viewer's join status, then publishes the
 * page, three counters, the pending tutorial and a join button state. joinEntity holds the join
 * status that later calls build on: getJoinButtonText and shareButtonAtTop read it together with
 * the loaded page, and sendRequest updates it. Request and approved lists are paged by a timestamp
 * and grow by appending. Work runs in viewModelScope, so it is cancelled when the ViewModel is
 * cleared, except the owner update after a delete.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.IO
import com.peltaza.app.experience.ExperienceBridge
import com.peltaza.app.experienceV2.data.ExperienceRepositoryV2
import com.peltaza.app.experienceV2.entity.page.ExperienceJoinEntity
import com.peltaza.app.experienceV2.entity.page.ExperiencePageEntity
import com.peltaza.app.experienceV2.entity.page.ExperienceUserEntity
import com.peltaza.app.experienceV2.remote.response.JoinExperienceResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExperiencePageViewModelV2(
    val repositoryV2: ExperienceRepositoryV2,
    val bridge: ExperienceBridge,
    val trackService: TrackService,
) : ViewModel() {

    /**
     * Null until loadExperience finishes; while null, the button title is empty and the share
     * button is not at the top.
     */
    var joinEntity: ExperienceJoinEntity? = null
    val experiencePageLiveData = MutableLiveData<ExperiencePageEntity>()

    val ownerSimpleUserLiveData = MutableLiveData<SimpleUser>()
    val requestCount = MutableStateFlow(0)
    val joinsCount = MutableStateFlow(0)
    val chatCount = MutableStateFlow(0)

    val joinButtonLiveData = MutableLiveData<JoinButtonState>()
    val requestLiveData = MutableLiveData<List<ExperienceUserEntity>>()
    val approvedRequestLiveData = MutableLiveData<List<ExperienceUserEntity>>()

    /**
     * Minus one means no tutorial is pending; any other value is passed back to the repository by
     * completeTutorial.
     */
    val tutorialState = MutableStateFlow(-1)

    init {
        viewModelScope.launch(IO) {
            ownerSimpleUserLiveData.postValue(bridge.getOwnerUser())
        }
    }

    data class JoinButtonState(
        val title: String,
        val enabled: Boolean,
        val shareTop: Boolean
    )

    /**
     * JOIN_CHAT on an experience of type 2 gives "Go to chat room"; any other type gives "Go to
     * chat", including a missing page or type, which count as type 1.
     */
    private fun getJoinButtonText(): String {
        return when(joinEntity?.joinStatus) {
            JoinExperienceResponse.JoinExperienceStatus.JOIN_CHAT -> {
                when(experiencePageLiveData.value?.experience?.type?: 1) {
                    2 -> "Go to chat room"
                    else -> "Go to chat"
                }
            }
            JoinExperienceResponse.JoinExperienceStatus.CAN -> "Join the experience"
            JoinExperienceResponse.JoinExperienceStatus.ALREADY -> "Request is pending"
            else -> ""
        }
    }

    private fun shareButtonAtTop(): Boolean {
        return joinEntity?.joinStatus == JoinExperienceResponse.JoinExperienceStatus.JOIN_CHAT
    }

    fun completeTutorial() {
        val state = tutorialState.value
        // The value is read first and the flow reset before the call, so observers see the
        // tutorial end at once, even if the repository call fails.
        tutorialState.value = -1
        viewModelScope.launch(Dispatchers.IO) {
            repositoryV2.completeTutorial(state)
        }
    }

    /**
     * The result is appended to a copy of the current list, so with three items shown and two
     * returned for a timestamp, five are posted; if the call fails nothing is posted and the old
     * list stays, even for a reload.
     */
    fun getApprovedList(id: Long, ts: Long?) {
        viewModelScope.launch(IO) {
            // Without a timestamp the list is loaded again from the start
            val list = approvedRequestLiveData.value?.toMutableList()
            if(ts == null && list != null) list.clear()

            val result = repositoryV2.getApprovedList(id, ts).getOrNull()
            if(result != null) {
                // An empty or missing current list is replaced by the result as it is.
                approvedRequestLiveData.postValue(
                    if(list != null && list.isNotEmpty()) list.apply { addAll(result) } else result
                )
            }
        }
    }

    /**
     * Pages the pending requests the same way getApprovedList pages approved users.
     */
    fun getRequestList(id: Long, ts: Long?) {
        viewModelScope.launch(IO) {
            // Without a timestamp the list is loaded again from the start
            val list = requestLiveData.value?.toMutableList()
            if(ts == null && list != null) list.clear()

            val result = repositoryV2.getRequestList(id, ts).getOrNull()
            if(result != null) {
                requestLiveData.postValue(
                    if(list != null && list.isNotEmpty()) list.apply { addAll(result) } else result
                )
            }
        }
    }

    /**
     * Updates only local state after a request is handled: every entry for that user is dropped
     * and requestCount goes down by one but never below zero, so 1 becomes 0 and 0 stays 0.
     */
    fun removeRequestUser(userId: Long, wasJoin: Boolean) {
        val list = (requestLiveData.value?: emptyList()).filter { it.user?.id != userId }
        requestLiveData.postValue(list)
        var newCount = requestCount.value
        if(newCount-1 >= 0) newCount -= 1
        requestCount.value = newCount

        // A request that was not a join is counted as a new join.
        if(!wasJoin) {
            joinsCount.value = joinsCount.value + 1
        }
    }

    fun loadExperience(id: Long) {
        viewModelScope.launch(IO) {
            val experiencePage = repositoryV2.loadExperience(id).getOrNull()
            // If the status call fails, the viewer is treated as able to join, with no deeplink.
            joinEntity = repositoryV2.joinStatus(id).getOrElse {
                ExperienceJoinEntity(JoinExperienceResponse.JoinExperienceStatus.CAN, null)
            }

            // Only the CAN and JOIN_CHAT states allow a press; a pending request (ALREADY)
            // disables the button.
            val isEnabled = joinEntity?.joinStatus == JoinExperienceResponse.JoinExperienceStatus.CAN ||
                    joinEntity?.joinStatus == JoinExperienceResponse.JoinExperienceStatus.JOIN_CHAT

            experiencePage?.let {
                // The page is set synchronously on the main thread rather than posted, so
                // getJoinButtonText below can already read its type.
                withContext(Dispatchers.Main) { experiencePageLiveData.value = it }

                // Counters change only when the page loaded; on failure they keep their previous
                // values.
                requestCount.emit(it.experience?.requestCount?: 0)
                joinsCount.emit(it.experience?.joinsCount?: 0)
                chatCount.emit(it.experience?.chatData?.messagesCount?: 0)
            }

            tutorialState.emit(experiencePage?.tutorial?: -1)

            joinButtonLiveData.postValue(
                JoinButtonState(
                    getJoinButtonText(),
                    isEnabled,
                    shareButtonAtTop()
                )
            )
        }
    }

    fun deleteExperience(id: Long) {
        viewModelScope.launch(IO) {
            val deleteExperienceResult = repositoryV2.deleteExperience(id).getOrElse {
                false
            }
            if(deleteExperienceResult) {
                // GlobalScope keeps the owner update running after this ViewModel is cleared,
                // which happens when the page closes after a delete.
                GlobalScope.launch(IO) {
                    bridge.updateOwner("")
                }
            }
        }
    }

    fun sendRequest(experienceId: Long, msg: String) {
        // The click is tracked before the request and whatever its outcome.
        trackService.trackEvent("click_experience_message_send").enqueue(TrackingRequestCallback)
        viewModelScope.launch(IO) {
            var sentRequest = repositoryV2.joinExperience(experienceId, msg).getOrElse {
                false
            }

            if(sentRequest) {
                // On success the status becomes pending and the deeplink is kept; a null
                // joinEntity stays null, which leaves the title empty.
                if(joinEntity != null) {
                    joinEntity = ExperienceJoinEntity(
                        JoinExperienceResponse.JoinExperienceStatus.ALREADY,
                        joinEntity?.deeplink
                    )
                }
            }

            // The button is disabled after a successful send and enabled again after a failed one.
            joinButtonLiveData.postValue(
                JoinButtonState(getJoinButtonText(), !sentRequest, shareButtonAtTop())
            )
        }
    }

    /**
     * The result is not used here; lists and counters change only through removeRequestUser.
     */
    fun onAcceptRequest(experienceId: Long, userId: Long) {
        viewModelScope.launch(IO) {
            repositoryV2.acceptRequest(experienceId, userId)
        }
    }

    fun onDeclineRequest(experienceId: Long, userId: Long) {
        viewModelScope.launch(IO) {
            repositoryV2.declineRequest(experienceId, userId)
        }
    }

}
