/*
 * Backs a conversation screen. It turns repository streams of dialogs, mutual matches,
 * aggregations, recommended profiles and featured profiles into sealed UI models, and it forwards
 * user actions to DialogsBridge, the repositories and the tracking service. On creation it starts
 * connectivity monitoring, reads VIP status, feeds socket events into DialogSocketResolver, clears
 * stored dialogs and loads featured profiles. Each of these runs on its own IO coroutine, so they
 * can finish in any order. One-off screen actions reach the view as UiEvents through a single
 * LiveData.
 */
package com.peltaza.app.dialog.ui

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.peltaza.app.R
import com.peltaza.app.aggregations.ui.AggregationsUiModel
import com.peltaza.app.aggregations.ui.adapter.AggregationsFeatureWrapper
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.common.utils.network.ConnectivityState
import com.peltaza.app.dialog.db.entity.DialogEntity
import com.peltaza.app.dialog.db.entity.FeaturedProfileEntity
import com.peltaza.app.dialog.helper.DialogSocketResolver
import com.peltaza.app.dialog.helper.DialogTrackHelper
import com.peltaza.app.dialog.helper.DialogsBridge
import com.peltaza.app.dialog.repository.AggregationsRepository
import com.peltaza.app.dialog.repository.DialogsRepository
import com.peltaza.app.fastanswer.data.model.pojo.dialog.Aggregations
import com.peltaza.app.randomtalk.RecommendedProfileFeatureWrapper
import com.peltaza.app.randomtalk.repository.RecommendedProfilesDialogRepository
import com.peltaza.app.randomtalk.ui.RecommendedProfileUiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class DialogViewModel constructor(
    app: Application,
    val trackHelper: DialogTrackHelper,
    val dialogsBridge: DialogsBridge,
    val dialogRepository: DialogsRepository,
    recommendedProfilesDialogRepository: RecommendedProfilesDialogRepository,
    socketResolver: DialogSocketResolver,
    aggregationsRepository: AggregationsRepository
) : BaseViewModel(app),
    DialogFeatureWrapper,
    RecommendedProfileFeatureWrapper,
    AggregationsFeatureWrapper {

    /**
     * Starts as false and is set later by an init coroutine, so shouldHideReceipts treats the user
     * as non-VIP until dialogsBridge answers. A null answer also counts as non-VIP.
     */
    private var userIsVip = false
    private val dialogUiModelFactory = DialogUiModelFactory()

    /**
     * Events are posted with postValue, so any thread can send them. If two events are posted
     * before the main thread runs, observers see only the later one.
     */
    val _onUiEvents = MutableLiveData<UiEvents>()
    val onUiEvents: LiveData<UiEvents> = _onUiEvents

    init {
        startConnectivityMonitoring()
        // Each job is launched separately, so a slow VIP lookup does not hold back the socket
        // listener or the dialog clearing.
        viewModelScope.launch(Dispatchers.IO) {
            userIsVip = dialogsBridge.userIsVip() == true
        }
        viewModelScope.launch(Dispatchers.IO) {
            // This collection lasts as long as viewModelScope, so socket events stop being
            // resolved only when the ViewModel is cleared.
            dialogsBridge.listenEvents().collect { event ->
                socketResolver.generateModel(event.rawJson)
            }
        }
        // Clear all stored dialogs
        viewModelScope.launch(Dispatchers.IO) {
            dialogRepository.clearAllDialogs()
        }

        // This first load passes true, so the initial non-empty set of featured profiles is
        // tracked as shown.
        refreshFeaturedProfiles(trackShowFeaturedProfiles = true)
    }

    /**
     * Despite its name this is a Flow of paging data. It is built lazily on first access. flowOn
     * moves the entity mapping to IO, conflate lets a slow collector skip stale pages, and
     * cachedIn keeps the paged data in viewModelScope so a new collector gets it again instead of
     * starting a fresh load.
     */
    val dialogsLiveData: Flow<PagingData<DialogUiModel>> by lazy {
        dialogRepository
            .getDialogs()
            .map { data: PagingData<DialogEntity> ->
                data.map { entity ->
                    // Thread type 103 is a chat request, 107 a support dialog
                    val item: DialogUiModel = if (entity == null) {
                        // A null entity, such as a placeholder for a row not yet loaded, becomes
                        // the shared EmptyItem.
                        DialogUiModel.EmptyItem
                    } else {
                        // For example, an entity with threadType 107 becomes SupportDialogItem,
                        // while any value other than 103 or 107 becomes a plain DialogItem.
                        when (entity.threadType) {
                            103 -> DialogUiModel.ChatRequestItem(entity)
                            107 -> DialogUiModel.SupportDialogItem(entity)
                            else -> DialogUiModel.DialogItem(entity)
                        }
                    }
                    item
                }
            }
            .flowOn(Dispatchers.IO)
            .conflate()
            .cachedIn(viewModelScope)
    }

    /**
     * The repository's list is filtered and mapped on each emission, so the order of the kept
     * entries follows the repository's order.
     */
    val aggregationsLiveData = aggregationsRepository.getAggregations().map { entities ->
        entities.mapNotNull { entity ->
            when (entity.type) {
                "recommendedProfiles" -> {
                    AggregationsUiModel.RecommendedProfilesItem(entity)
                }
                "fastAnswers" -> {
                    AggregationsUiModel.FastAnswerItem(entity)
                }
                else -> {
                    // Only these two type strings are accepted. Any other type is skipped.
                    null
                }
            }
        }
    }

    /**
     * Every mutual entity is wrapped as-is. An empty source list gives an empty list.
     */
    val mutualsLiveData: LiveData<List<DialogUiModel.MutualDialogItem>> =
        dialogRepository.getMutuals().map { entities ->
            entities.map { DialogUiModel.MutualDialogItem(it) }.toList()
        }

    /**
     * When the repository has no profiles, this yields an empty list with no title or tooltip.
     * Otherwise the list is laid out as an optional tooltip, then a title, then the profiles.
     */
    val recommendedDialogs = recommendedProfilesDialogRepository
        .getRecommendedProfilesDialogs().map { entity ->
            val result = mutableListOf<RecommendedProfileUiModel>()
            val items = entity.map(RecommendedProfileUiModel::RecommendedProfileItem)
            if (items.isNotEmpty()) {
                // get tooltip
                val hasRandomTalkTooltip = dialogsBridge.showRecommendedDialogsTooltip()
                if (hasRandomTalkTooltip) {
                    val randomTalkTip = dialogsBridge.getRecommendedProfileHint()
                    val title: String
                    val body: String
                    // Server hint text is used only when both title and text are present; if
                    // either is missing, both fall back to the bundled strings.
                    if (randomTalkTip?.title != null && randomTalkTip.text != null) {
                        title = randomTalkTip.title
                        body = randomTalkTip.text
                    } else {
                        title = getString(R.string.dialogs_recommended_dialogs_tip_title)
                        body = getString(R.string.dialogs_recommended_dialogs_tip_body)
                    }
                    result.add(0, RecommendedProfileUiModel.RecommendedProfileTooltip(title, body))
                }

                // get title
                val titleString = getApplication<Application>().getString(R.string.dialogs_recommended_dialogs_title)
                // The title index depends on the tooltip. For example, with a tooltip and three
                // profiles the list is [tooltip, title, p1, p2, p3]; without one it is [title, p1,
                // p2, p3].
                result.add(if (hasRandomTalkTooltip) 1 else 0, RecommendedProfileUiModel.RecommendedProfileTitle(titleString))
                result.addAll(items)
            }
            result
        }

    val featuredProfilesLiveData: LiveData<List<DialogUiModel.FeaturedProfilesItem>> =
        dialogRepository.observeFeaturedProfiles()
            .map { entities -> entities.map { DialogUiModel.FeaturedProfilesItem.User(it) } }
            .map {
                // The Boost entry is added only when there is at least one featured user. For
                // example, two users give [Boost, User, User], and zero users give an empty list.
                if (it.isEmpty()) {
                    emptyList()
                } else {
                    val list = it.toMutableList<DialogUiModel.FeaturedProfilesItem>()
                    // The owner's avatar URL is read on each emission, so it reflects the bridge's
                    // value at that moment.
                    val boost = DialogUiModel.FeaturedProfilesItem.Boost(dialogsBridge.getOwnerAvatarUrl())
                    list.add(0, boost)
                    list
                }
            }
            .asLiveData()

    fun deleteDialog(userId: Long, threadType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            dialogRepository.deleteDialog(userId, threadType)
        }
    }

    /**
     * Removal from the local featured list happens only when dialogsBridge invokes the callback. A
     * new IO coroutine is launched there because the callback is a plain lambda.
     */
    fun likeUser(featuredProfile: FeaturedProfileEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            dialogsBridge.likeUser(profile = featuredProfile, callback = {
                viewModelScope.launch(Dispatchers.IO) {
                    dialogRepository.removeFeaturedProfile(featuredProfile.userId)
                }
            })
        }
    }

    fun unlikeUser(userId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The unmatch source tag is fixed for this screen.
            dialogRepository.unlikeUser(userId, "pageview_dialogDel_unmatch")
        }
    }

    override fun joinToStream(streamId: Long) {
        trackHelper.trackService.trackEvent(
            "live_stream_view_start",
            mapOf("source" to "thread", "streamId" to streamId).toJson()
        ).enqueue(TrackingRequestCallback)
        // The tracking call is queued first. The join event is then posted, without waiting for
        // the tracking response.
        _onUiEvents.postValue(UiEvents.JointStream(streamId))
    }

    override fun onRecommendedDialogClick(userId: Long) {
        dialogsBridge.openThreadFromRecommendedProfiles(
            opponentId = userId,
            opponentType = "pageview_dialogs"
        )
    }

    /**
     * Behaves the same as onRecommendedDialogClick: both open a thread with the same source tag.
     */
    override fun onRecommendedProfileClick(userId: Long) {
        dialogsBridge.openThreadFromRecommendedProfiles(
            opponentId = userId,
            opponentType = "pageview_dialogs"
        )
    }

    override fun onRecommendedProfileTipClick(position: Int) {
        trackHelper.trackService.trackEvent("click_RecommendedProfilesInfo_close")
            .enqueue(TrackingRequestCallback)
        // The view receives the adapter position to remove, and dialogsBridge records that the tip
        // was closed.
        _onUiEvents.postValue(UiEvents.RemoveRandomTalkTip(position))
        dialogsBridge.randomTalkTipClose()
    }

    override fun onClickRecommendedProfilesAggregation(data: Aggregations.RecommendedProfilesData) {
        _onUiEvents.postValue(UiEvents.OpenRecommendedProfiles(data))
    }

    override fun onFastAnswer(data: Aggregations.FastAnswerData) {
        _onUiEvents.postValue(UiEvents.OpenFastAnswer(data))
    }

    override fun onDialogClicked(userId: Long) {
        dialogsBridge.openThread(opponentId = userId, opponentType = "pageview_dialogs")
    }

    override fun onOptionsDialogShow(dialog: DialogEntity) {
        _onUiEvents.postValue(UiEvents.OnOptionsEvent(dialog))
    }

    /**
     * No reaction sheet exists for mutual matches in the messages tab, so a tap on one hands the
     * dialog on and opens its thread.
     */
    override fun isDialogReactionsEnabled(dialog: DialogEntity) = false

    override fun onReactionSelectSheetOpen(dialog: DialogEntity, onSelected: (DialogEntity, String) -> Unit) {
    }

    override fun passMutualReaction(userId: Long, reaction: String) {
        // The chosen reaction is not used; the call only opens the thread with that user.
        onDialogClicked(userId)
    }

    override fun passMutualDialogEntity(dialog: DialogEntity) {
        onDialogClicked(dialog.userId)
    }

    /**
     * Asks the screen to reload the conversation list (the paged list is refreshed by its
     * adapter).
     */
    fun refreshDialogs(force: Boolean) {
        // With force false, the refresh is posted only while isConnected holds. With force true,
        // it is posted regardless of connectivity.
        if (force || isConnected()) _onUiEvents.postValue(UiEvents.Refresh)
    }

    /**
     * After the connection comes back the counters (unread dialogs and chats) are fetched again.
     */
    fun registerGlobalUpdateWorker() {
        dialogsBridge.refreshCounters()
    }

    override fun showDialogVerified() = dialogsBridge.showDialogVerified()

    override fun getOwnerId() = dialogsBridge.ownerId

    override fun shouldHideReceipts(showReceipts: Boolean): Boolean {
        // VIP users, or callers that pass showReceipts true, never hide receipts. Only otherwise
        // does dialogsBridge decide.
        return if (userIsVip || showReceipts) false else dialogsBridge.shouldHideReceipts()
    }

    fun refreshFeaturedProfiles(trackShowFeaturedProfiles: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Runs on IO. The tracking event is sent only when the server returned entries and the
            // caller asked for tracking.
            val serverResponse = dialogRepository.refreshFeaturedProfiles()

            if (serverResponse.isNotEmpty() && trackShowFeaturedProfiles) {
                // The whole response, converted with toString, is sent as the event payload.
                trackHelper.trackService.trackEvent("show_featuredProfiles", serverResponse.toString())
                    .enqueue(TrackingRequestCallback)
            }
        }
    }

    /**
     * A connectivity value that has not been set yet counts as connected, so refreshes are not
     * blocked before the first reading arrives.
     */
    fun isConnected() = connectivityLiveData.value == null ||
        connectivityLiveData.value == ConnectivityState.CONNECTED

    /*********************** UI MODELS ***********************************/

    sealed class DialogUiModel(val id: Long) {

        /**
         * Each dialog-based item takes its id from the dialog's userId.
         */
        data class DialogItem(val dialog: DialogEntity) : DialogUiModel(dialog.userId)

        data class SupportDialogItem(val dialog: DialogEntity) : DialogUiModel(dialog.userId)

        data class MutualDialogItem(val dialog: DialogEntity) : DialogUiModel(dialog.userId)

        data class ChatRequestItem(val dialog: DialogEntity) : DialogUiModel(dialog.userId)

        /**
         * EmptyItem and every featured-profiles item share the id -1, and TitleItem uses 0.
         */
        object EmptyItem : DialogUiModel(-1)

        data class TitleItem(val title: String) : DialogUiModel(0)

        sealed class FeaturedProfilesItem : DialogUiModel(-1) {
            data class User(val featuredProfile: FeaturedProfileEntity) : FeaturedProfilesItem()
            /**
             * avatarUrl can be null when dialogsBridge has no owner avatar.
             */
            data class Boost(val avatarUrl: String?) : FeaturedProfilesItem()
        }
    }

    sealed class UiEvents {
        object Refresh : UiEvents()
        object OpenExpiredMatches : UiEvents()
        object OpenAdNativeScreen : UiEvents()
        object OpenBoostScreen : UiEvents()
        class JointStream(val streamId: Long) : UiEvents()
        class RemoveRandomTalkTip(val position: Int) : UiEvents()
        data class OnOptionsEvent(val dialog: DialogEntity) : UiEvents()
        class OpenRecommendedProfiles(val data: Aggregations.RecommendedProfilesData) : UiEvents()
        class OpenFastAnswer(val data: Aggregations.FastAnswerData) : UiEvents()

        /**
         * Every field has a default, so ShowPromo can be built with no arguments.
         */
        data class ShowPromo(
            val purchaseContext: Int = 0,
            val errorResponse: Any? = null,
            val simpleUser: Any? = null,
            val onSuccessPromo: String? = null
        ) : UiEvents()
    }
}
