/*
 * Holds the state of one group chat screen: the message list, chat info and many UI flags exposed
 * as LiveData and StateFlow. On construction it starts a ping coroutine under pingJob, collects
 * bridge events into the view model, and registers an audio upload listener. User actions such as
 * send, delete, report, mute and tutorial update UI state on the main thread first, then call the
 * repository on Dispatchers.IO. A sent message is shown at once and later swapped for the server's
 * reply, matched by id. chatId stays -1 until set, and onCleared only leaves the chat once it
 * holds a real id.
 */
package com.peltaza.app.groupchat.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.groupchat.GroupChatBridge
import com.peltaza.app.groupchat.data.ChatUploadAudioMessageHandler
import com.peltaza.app.groupchat.data.uploaders.UploadChatAudioHelper
import com.peltaza.app.groupchat.entity.AudioMessageChatAttach
import com.peltaza.app.groupchat.entity.BaseChatItemEntity
import com.peltaza.app.groupchat.entity.ChatDetailItemsEntity
import com.peltaza.app.groupchat.entity.ChatInfoEntity
import com.peltaza.app.groupchat.entity.ChatItemEntity
import com.peltaza.app.groupchat.entity.GifChatAttach
import com.peltaza.app.groupchat.entity.ImageChatAttach
import com.peltaza.app.groupchat.entity.VideoMessageChatAttach
import com.peltaza.app.groupchat.entity.asAudioAttach
import com.peltaza.app.groupchat.entity.asImageAttach
import com.peltaza.app.groupchat.remote.GroupChatAnalytics
import com.peltaza.app.groupchat.remote.GroupChatRepository
import com.peltaza.app.groupchat.ui.chat.audio.ChatAudioController
import com.peltaza.app.groupchat.ui.chat.photo.ChatPhotoHelper
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatNavigationEvent
import com.peltaza.app.groupchat.ui.screens.navigation.GroupChatRoute
import com.peltaza.app.threads.recorder.MediaMessageRecorder
import com.peltaza.app.threads.recorder.audio.AudioMessageRecorder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class GroupChatViewModel(
    val repository: GroupChatRepository,
    val bridge: GroupChatBridge,
    val audioHelper: UploadChatAudioHelper,
    trackService: TrackService
) :
    ViewModel() {
    val analytics = GroupChatAnalytics(trackService)
    val isLoading = AtomicBoolean(false)

    var chatExperienceDeeplink: String? = null

    /**
     * A job of its own, so cancelChildren can stop the ping coroutines without cancelling
     * viewModelScope; being a SupervisorJob, one failing child does not cancel the others.
     */
    val pingJob: CompletableJob = SupervisorJob()

    /**
     * When true and chatId is set, onCleared tells the server the user left the chat.
     */
    var isLeave = true

    /**
     * -1 means no chat yet; other calls pass the value to the repository as is.
     */
    var chatId: Long = -1L
    var userCancelledRecording = false

    val chatItemsLiveData = MutableLiveData<List<BaseChatItemEntity>>()
    val chatInfoLiveData = MutableLiveData<ChatInfoEntity>()
    val chatDetailsLiveData = MutableLiveData<ChatDetailItemsEntity>()
    val chatParticipantsCount: MutableStateFlow<Int> = MutableStateFlow(0)
    val chatNewMessagesCount = MutableStateFlow(0)
    /**
     * -1 means no tutorial is pending; completeTutorial puts it back to -1.
     */
    val chatTutorialState = MutableStateFlow(-1)
    val chatEmptyState = MutableStateFlow(false)
    val chatJoinState = MutableStateFlow(true)
    val chatMuteState = MutableStateFlow(false)
    val chatScrollActionVisible = MutableStateFlow(false)
    val chatScrollActionLiveData = MutableLiveData<ChatScrollActionState>()
    val chatNavigationLiveData = MutableLiveData<GroupChatNavigationEvent>()
    val chatActionInputLiveData = MutableLiveData<ChatInputActionState>()
    val audioPermissionChatState = MutableLiveData<ChatPermissionState>()
    val videoPermissionChatState = MutableLiveData<ChatPermissionState>()

    var chatPhotoHelper: ChatPhotoHelper = ChatPhotoHelper(this)
        private set

    /**
     * Lazy, so the recorder is only built the first time it is used.
     */
    val audioMessageRecorder: MediaMessageRecorder by lazy {
        AudioMessageRecorder(
            AudioRecorderCallback(this)
        )
    }

    val chatAudioController = ChatAudioController(viewModel = this)
    var firstLaunch: Boolean = true
    internal set

    init {
        pingJob.cancelChildren()
        // Runs under pingJob so onCleared can stop it with pingJob.cancelChildren().
        viewModelScope.launch(Dispatchers.IO + pingJob) { chatPing() }

        // Upstream work runs on IO, errors go to ChatExceptionLogger, and collection happens on
        // viewModelScope's main dispatcher, so the collector may set LiveData values directly.
        viewModelScope.launch {
            bridge.listenGroupChatEvents()
                .flowOn(Dispatchers.IO)
                .catch(ChatExceptionLogger())
                .collect(ChatEventCollector(this@GroupChatViewModel))
        }

        // The audio input action starts out disabled.
        updateActionForAudio(enable = false)

        audioHelper.uploadingHandler =
            ChatUploadAudioMessageHandler(listener = AudioUploadListener(this))
    }

    fun navigateTo(route: GroupChatRoute, id: Long? = null) {
        chatNavigationLiveData.value = GroupChatNavigationEvent.NavigateTo(route, id)
    }

    /**
     * Must run on the main thread, since it sets LiveData values directly. A null list starts
     * empty, items matched by ChatEmptyItemFilter are dropped, and the new item is appended at the
     * end; a showFooter of null or false skips the scroll request.
     */
    fun addChatItem(chatItemEntity: ChatItemEntity, showFooter: Boolean?) {
        if (!availableChatAttachItem(chatItemEntity)) return

        if (showFooter == true) {
            chatScrollActionLiveData.value = ChatScrollActionState.ScrollTo(0, true)
        }

        val currentItems = (chatItemsLiveData.value?.toMutableList() ?: mutableListOf()).apply {
            this.removeAll(ChatEmptyItemFilter)
            this.add(chatItemEntity)
        }
        chatItemsLiveData.value = currentItems
    }

    /**
     * The items the chat can show: everything but messages with an attach it does not show.
     */
    fun filterAvailableChatAttachItem(items: List<BaseChatItemEntity>): List<BaseChatItemEntity> =
        items.filter { it !is ChatItemEntity || availableChatAttachItem(it) }

    /**
     * Both functions compile to a method taking one List, because the extension receiver becomes
     * the first parameter, so one needs another JVM name.
     */
    @JvmName("filterAvailableChatAttachItemOf")
    fun List<BaseChatItemEntity>.filterAvailableChatAttachItem() = filterAvailableChatAttachItem(this)

    /**
     * A message with no attach, or with an image or audio attach, passes; any other attach, such
     * as a GIF or video, returns false and is hidden, even though sendMessage can still send those
     * types.
     */
    fun availableChatAttachItem(item: ChatItemEntity): Boolean {
        val attach = item.attach

        if (attach == null) return true // message

        if (attach is ImageChatAttach || attach is AudioMessageChatAttach) return true // image and audio

        return false
    }

    fun completeTutorial() {
        // The value is read before the reset: a state of 3 shows -1 in the UI at once, while the
        // repository still gets type 3.
        val value = chatTutorialState.value

        chatTutorialState.value = -1

        viewModelScope.launch(Dispatchers.IO) {
            repository.completeTutorial(type = value)
        }
    }

    fun deleteChatItem(id: Long, local: Boolean?) {
        // Only false also deletes on the server; true or null just removes the item locally.
        if (local == false) {
            viewModelScope.launch(Dispatchers.IO) {
                repository.deleteMessage(
                    chatId = chatId,
                    messageId = id
                )
            }
        }
        // Keeps every non-message item and every message whose id differs; a null list leaves the
        // LiveData untouched.
        val currentItems = chatItemsLiveData.value?.filter {
            if (it is ChatItemEntity) {
                it.id != id
            } else {
                true
            }
        }
        if (currentItems != null) chatItemsLiveData.value = currentItems
    }

    fun muteChangeChange(mute: Boolean) {
        analytics.trackService.trackEvent("click_chat_details_mute", mapOf(
            "id_group_chat" to chatId,
            "status" to if (mute) "1" else "0"
        ).toJson()).enqueue(TrackingRequestCallback)

        // Set before the server call, so the UI shows the new state even if the request fails.
        chatMuteState.value = mute
        viewModelScope.launch(Dispatchers.IO) {
            repository.chatMuteChange(
                chatId = chatId,
                mute = mute
            )
        }

    }

    override fun onCleared() {
        if (chatId != -1L && isLeave) {
            // viewModelScope is already cancelled when onCleared runs, so GlobalScope is what lets
            // the leave request still run.
            GlobalScope.launch(Dispatchers.IO) {
                repository.lastTs = null
                repository.leaveFromChat(chatId)
            }
        }
        pingJob.cancelChildren()
        val audioPlayer = chatAudioController.audioPlayer
        // runCatching keeps a failing release from stopping the rest of the clearing.
        runCatching { audioPlayer.mediaPlayer.release() }
        super.onCleared()
    }

    fun reportChatItem(msgId: Long, reason: Int?) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.reportMessage(chatId, msgId, reason)
        }
        // Passes local = true, so the reported message is hidden here but no delete is sent to the
        // server.
        deleteChatItem(msgId, true)
    }

    fun requestPermission(route: GroupChatRoute) {
        val currentValue = chatNavigationLiveData.value

        // A second request for the route that is already pending is ignored.
        if (currentValue is GroupChatNavigationEvent.NavigateTo && currentValue.route == route) return

        navigateTo(route)

        viewModelScope.launch {
            // After 100 ms the event is cleared, so the same route can be requested again and late
            // observers do not replay it.
            delay(100)
            chatNavigationLiveData.postValue(null)
        }
    }

    fun sendMessage(local: Boolean, chatItem: ChatItemEntity) {
        // Nothing is shown or sent while the user is not joined.
        if (!chatJoinState.value) return
        if (local) {
            addChatItem(chatItem, true)
        }
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.sendMessage(
                chatId = chatId,
                type = chatItem.type,
                text = chatItem.message,
                units = chatItem.attach?.let {
                    // Each attach type maps to the id the server expects; a GIF sends its gif
                    // field, and any other type sends null.
                    when (it) {
                        is ImageChatAttach -> it.asImageAttach()?.id
                        is AudioMessageChatAttach -> it.asAudioAttach()?.id
                        is GifChatAttach -> it.gif
                        is VideoMessageChatAttach -> it.id
                        else -> null
                    }
                }
            ).getOrNull()
            // getOrNull gives null on failure, so the optimistic local item stays as it is. On
            // success the code switches to Main, because setting a LiveData value needs the main
            // thread.
            if (response != null) withContext(Dispatchers.Main) {
                val id = chatItem.id
                val currentItems =
                    (chatItemsLiveData.value?.toMutableList() ?: mutableListOf())
                // The reply replaces the item that holds the temporary id; an empty list means
                // there is nothing to replace.
                if (currentItems.isNotEmpty()) {
                    val newList = currentItems.map<BaseChatItemEntity, BaseChatItemEntity> {
                        if (it is ChatItemEntity) {
                            if (it.id == id) response else it
                        } else {
                            it
                        }
                    }
                    chatItemsLiveData.value = newList
                }
            }
        }
    }

    fun sendTextMessage(msg: String) {
        // A random temporary id, later used to find this item when the server's reply arrives.
        val id = Random.nextLong()
        sendMessage(
            local = true, chatItem = ChatItemEntity(id, msg, 0L, 1, 1, null, null)
        )
    }

    fun updateActionForAudio(enable: Boolean) {
        // The enable flag is wrapped in an AudioAction state for the input bar to observe.
        chatActionInputLiveData.value = ChatInputActionState.AudioAction(enable)
    }
}
