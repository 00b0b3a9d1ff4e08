/*
 * Handles socket node events as a flow collector, turning each one into a navigation event, a
 * service reconfiguration or background work on the view model. Most branches post a
 * MainNavigationEvents value to navigationLiveData. Limit-config events re-initialize the matching
 * service, while promo-cache, boost and experience events launch coroutines in the view model
 * scope on SafetyIO. The prompt and incoming video call branches first check the value currently
 * held and return early so they don't post a duplicate. Incoming-call cancellations and any event
 * type not matched here are dropped.
 */
package com.peltaza.app.navigation

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.viewModelScope
import com.peltaza.app.data.model.pojo.confirm.SystemConfirm
import com.peltaza.app.data.model.pojo.funnel.FunnelResponse
import com.peltaza.app.socket.SocketNotifier.NodeEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import timber.log.Timber

class SocketEventCollector(private val model: MainNavigationViewModel) :
    FlowCollector<NodeEvent> {
    /**
     * postValue hands each value to the main thread, so emit can post from whatever coroutine
     * context is collecting the flow.
     */
    override suspend fun emit(it: NodeEvent) {
        Timber.tag("Socket").d("$it and this = $model")
        if (it is NodeEvent.ShowRateApp) {
            // Posting happens inside a coroutine in the view model scope, so nothing is posted
            // once that scope has been cancelled.
            model.viewModelScope.launch {
                navigationLiveData.postValue(
                    MainNavigationEvents.ShowRateApp(
                        it.type, it.showByInapp
                    )
                )
            }
        } else if (it is NodeEvent.Promo) {
            val event = MainNavigationEvents.OpenPromo(it.ctx, "pageview_websocket", it.promoObject)
            navigationLiveData.postValue(event)
        } else if (it is NodeEvent.UxScore) {
            val event = MainNavigationEvents.OpenUxScore(it.response)
            navigationLiveData.postValue(event)
        } else if (it is NodeEvent.LimitedSwipeConfigChanged) {
            // Each limit-config event re-initializes only its own service with the new config,
            // synchronously inside emit.
            model.userSympathyService.init(it.newConfig)
        } else if (it is NodeEvent.MajorCrushLimitConfigUpdate) {
            model.majorCrushService.init(it.newConfig)
        } else if (it is NodeEvent.RollbackLimitUpdate) {
            model.rollbackService.init(it.newConfig)
        } else if (it is NodeEvent.UnblurLimitUpdate) {
            model.unblurService.init(it.newConfig)
        } else if (it is NodeEvent.CompatibilityChecksLimitUpdate) {
            model.compatibilityChecksService.init(it.newConfig)
        } else if (it is NodeEvent.UpdatePromoCache) {
            // Five separate launches mean one slow or failing obtainPromo does not hold up the
            // others, because viewModelScope uses a supervisor job. emit returns without waiting
            // for any of them.
            model.viewModelScope.launch(model.SafetyIO) {
                model.userSympathyService.obtainPromo()
            }
            model.viewModelScope.launch(model.SafetyIO) {
                model.majorCrushService.obtainPromo()
            }
            model.viewModelScope.launch(model.SafetyIO) {
                model.rollbackService.obtainPromo()
            }
            model.viewModelScope.launch(model.SafetyIO) {
                model.unblurService.obtainPromo()
            }
            model.viewModelScope.launch(model.SafetyIO) {
                model.compatibilityChecksService.obtainPromo()
            }
        } else if (it is NodeEvent.Mutual) {
            Timber.tag("Mutual").d("onSocketEvent() called with: it = $it")
            val event = MainNavigationEvents.OpenMutual(it.mutual)
            navigationLiveData.postValue(event)
        } else if (it is NodeEvent.Prompt) {
            // While model.navigationLiveEvent still holds an OpenConfirmPrompt, the new prompt is
            // ignored rather than replacing the pending one.
            if (model.navigationLiveEvent.value is MainNavigationEvents.OpenConfirmPrompt) {
                return
            }
            // The bundle key depends on the prompt subtype. Any other Prompt subtype still posts
            // OpenConfirmPrompt, but with an empty bundle.
            val bundle = Bundle()
            if (it is NodeEvent.Prompt.PHOTO) {
                bundle.putSerializable(
                    "photo",
                    SystemConfirm(SystemConfirm.ConfirmType.TYPE_PHOTO)
                )
            } else if (it is NodeEvent.Prompt.GENDER) {
                bundle.putSerializable(
                    "gender",
                    SystemConfirm(SystemConfirm.ConfirmType.TYPE_GENDER)
                )
            } else if (it is NodeEvent.Prompt.BadPhoto) {
                // BadPhoto uses the same photo confirm type as PHOTO, but stores it under its own
                // key and also adds a config entry.
                bundle.putSerializable(
                    "photoBad",
                    SystemConfirm(SystemConfirm.ConfirmType.TYPE_PHOTO)
                )
                // The cast requires the BadPhoto event to implement Parcelable; if it does not, a
                // ClassCastException is thrown.
                bundle.putParcelable("photoBadConfig", it as Parcelable)
            }
            navigationLiveData.postValue(MainNavigationEvents.OpenConfirmPrompt(bundle))
        } else if (it is NodeEvent.Kasha) {
            // Nothing is posted when the Kasha type is null.
            it.type?.let { kashaType ->
                val event = MainNavigationEvents.Kasha(kashaType, it.showUpsale)
                navigationLiveData.postValue(event)
            }
        } else if (it is NodeEvent.VideoCallIncomingShow) {
            val receiver = it.receiver

            val videoCallFeature = model.videoCallFeature
            // Both conditions must hold. Because of short-circuiting, funnel settings are only
            // read when the feature is available, and a null videoCallConfig makes the comparison
            // false, so the event is ignored.
            val videoCallFullscreenEnabled = videoCallFeature.videoCallFeatureAvailable() &&
                videoCallFeature.preferencesHelper.getFunnelSettings().videoCallConfig?.displayType ==
                FunnelResponse.VideoCallConfiguration.VideoCallDisplay.FULLSCREEN

            if (videoCallFullscreenEnabled) {
                // For example, if the current value is Incoming for receiver R and another event
                // for R arrives, emit returns; an event for a different receiver posts a new
                // Incoming.
                val currentEvent = navigationLiveData.value

                // Prevent spam of receiver
                if (currentEvent is MainNavigationEvents.VideoCall.Incoming && currentEvent.receiver == receiver) {
                    return
                }

                model.viewModelScope.launch {
                    navigationLiveData.postValue(MainNavigationEvents.VideoCall.Incoming(receiver))
                }
            }
        } else if (it is NodeEvent.VideoCallIncomingCancell) {
            // Nothing to do
        } else if (it is NodeEvent.ProfileCompletionChecklist) {
            navigationLiveData.postValue(MainNavigationEvents.ShowProfileCompletionChecklist)
        } else if (it is NodeEvent.HiddenLikesUnblurPromo) {
            // A null promo posts nothing.
            it.promo?.let { promo ->
                val event = MainNavigationEvents.ShowHiddenLikesUnblurPromo(promo)
                navigationLiveData.postValue(event)
            }
        } else if (it is NodeEvent.UxSurvey) {
            // A null survey posts nothing.
            it.survey?.let { survey ->
                val event = MainNavigationEvents.UxSurvey(survey)
                navigationLiveData.postValue(event)
            }
        } else if (it is NodeEvent.StreamContestCollect) {
            val event = MainNavigationEvents.OpenStreamContestCollect(it.contestCollect)
            navigationLiveData.postValue(event)
        } else if (it is NodeEvent.MeLevelSystem) {
            val event = MainNavigationEvents.OpenMeLevelPage
            navigationLiveData.postValue(event)
        } else if (it is NodeEvent.BottomSheet) {
            // Bottom-sheet events are handed to the view model unchanged.
            model.handleBottomSheetSocketEvent(it)
        } else if (it is NodeEvent.GuaranteedLike) {
            // This branch posts to model.navigationLiveEvent, unlike most branches, which post to
            // navigationLiveData.
            model.navigationLiveEvent.postValue(MainNavigationEvents.OpenGuaranteedLike)
        } else if (it is NodeEvent.HandyBoostStateUpdate) {
            // The boost state update runs on SafetyIO in its own coroutine, so emit does not wait
            // for it.
            model.viewModelScope.launch(model.SafetyIO) {
                model.updateHandyBoostState(it)
            }
        } else if (it is NodeEvent.ExperienceModerated) {
            // The experience refresh is launched in the background, and emit returns at once.
            model.viewModelScope.launch(model.SafetyIO) {
                model.refreshMyExperience()
            }
        }
    }
}
