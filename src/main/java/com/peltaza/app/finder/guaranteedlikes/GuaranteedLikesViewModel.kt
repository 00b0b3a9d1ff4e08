/*
 * Loads one guaranteed-like profile and turns the user's like, skip and unblur actions into UI
 * events for the screen. Loaded data goes from the repository into guaranteedLikeFlow. Actions go
 * through the sympathy or unblur service, and their callbacks launch new coroutines in
 * viewModelScope that emit into guaranteedLikeUiStateFlow. The screen reads both flows: the first
 * for content and the second for one-off outcomes such as closing, revealing a photo or opening a
 * promo.
 */
package com.peltaza.app.finder.guaranteedlikes

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.data.payment.offer.PromoOffer
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.data.util.featureConsumeService.impl.UnblurService
import com.peltaza.app.data.util.featureConsumeService.impl.UserSympathyService
import com.peltaza.app.finder.guaranteedlikes.data.GuaranteedLikesRepository
import com.peltaza.app.finder.guaranteedlikes.entity.GuaranteedLikesEntity
import com.peltaza.app.finder.guaranteedlikes.entity.GuaranteedLikeUserEntity
import com.peltaza.app.mutuals.data.MutualDTO
import com.peltaza.app.mutuals.data.MutualUser
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.ui.locale.LocaleHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class GuaranteedLikesViewModel(
    application: Application,
    private val repository: GuaranteedLikesRepository,
    private val userSympathyService: UserSympathyService,
    private val preferencesHelper: PreferencesHelper,
    private val localeHelper: LocaleHelper,
    private val unblurService: UnblurService,
) : BaseViewModel(application) {

    /**
     * Stays null until a load succeeds with a non-null body; a failed load never clears a value
     * already emitted.
     */
    val guaranteedLikeFlow = MutableStateFlow<GuaranteedLikesEntity?>(null)

    /**
     * Carries every outcome of the actions below; as a StateFlow it keeps only the latest value,
     * so a slow collector sees just the last state emitted.
     */
    val guaranteedLikeUiStateFlow = MutableStateFlow<GuaranteedLikesUiState?>(null)

    fun likeUser(guaranteedLikeUserEntity: GuaranteedLikeUserEntity, pageView: String) {
        viewModelScope.launch {
            val funnelSettings = preferencesHelper.getFunnelSettings()
            // Only an explicit true selects the "mutual" source; false and null both give null.
            val strSource = if (funnelSettings.mutualInAppSoundEnabled == true) "mutual" else null

            // A MutualUser is built only when the avatar is present; a missing name becomes empty
            // and a missing gender falls back to the NON_BINARY string.
            val guaranteedLikeUser = guaranteedLikeUserEntity.run {
                avatar?.let { avatar ->
                    MutualUser(
                        id = id,
                        name = name.orEmpty(),
                        avatar = avatar,
                        gender = gender ?: Gender.NON_BINARY.string()
                    )
                }
            }
            // With no avatar this stays null and the like is still sent, just without mutual data.
            val mutualDTO = guaranteedLikeUser?.run {
                MutualDTO.createFromParams(
                    funnelSettings.matchExpireDays,
                    this,
                    localeHelper,
                    strSource
                )
            }

            val action = UserSympathyService.Action.Like(
                guaranteedLikeUserEntity.id,
                pageView,
                mutualDTO,
                true
            )
            // The response is ignored, so the screen closes with OnCloseState(false) whether the
            // like succeeded or not.
            userSympathyService.consumeFeature(action) { response ->
                viewModelScope.launch {
                    guaranteedLikeUiStateFlow.emit(
                        GuaranteedLikesUiState.OnCloseState(false)
                    )
                }
            }
        }
    }

    fun skipUser(userId: Long, pageView: String) {
        viewModelScope.launch {
            val action = UserSympathyService.Action.Skipp(
                userId,
                pageView,
                null
            )
            // As with likes, the close is emitted regardless of the response, here with
            // OnCloseState's default argument.
            userSympathyService.consumeFeature(action) { response ->
                viewModelScope.launch {
                    guaranteedLikeUiStateFlow.emit(
                        GuaranteedLikesUiState.OnCloseState()
                    )
                }
            }
        }
    }

    fun loadGuaranteedLike() {
        viewModelScope.launch {
            val result = repository.loadGuaranteedLike()
            // Success and error are checked separately: a success with a null body emits nothing,
            // and a result that is neither a success nor carries an error response emits nothing
            // either.
            if (result.isSuccess()) {
                result.getOrNull()?.let { guaranteedLikesEntity ->
                    guaranteedLikeFlow.emit(guaranteedLikesEntity)
                }
            }

            // Only a result carrying an error response closes the screen.
            if (result.errorResponseOrNull() != null) {
                guaranteedLikeUiStateFlow.emit(
                    GuaranteedLikesUiState.OnCloseState()
                )
            }
        }
    }

    fun unBlurUser(eventId: Long, unBlurUrl: String) {
        viewModelScope.launch {
            val action = UnblurService.UnblurAction(eventId)
            // The first callback handles the outcome of consuming the feature; the second runs
            // when the service offers a promo or the premium store instead.
            unblurService.consumeFeatureOrShowPromo(
                action,
                { apiResponse ->
                    if (apiResponse.isSuccess()) {
                        viewModelScope.launch {
                            guaranteedLikeUiStateFlow.emit(
                                GuaranteedLikesUiState.OnUnblur(unBlurUrl)
                            )
                        }
                    } else {
                        val message = apiResponse.errorResponseOrNull()?.error?.message
                        val logException = Exception(
                            "Failed to unblur, no limitation, but request is failed.\nCause: $message"
                        )
                        AnalyticsLogger.logException(logException)

                        // A failed unblur is logged with the server message, which may be null,
                        // and then closes the screen with OnCloseState(true).
                        viewModelScope.launch(IO) {
                            guaranteedLikeUiStateFlow.emit(
                                GuaranteedLikesUiState.OnCloseState(true)
                            )
                        }
                    }
                },
                { _: Int, promo: Result<PromoOffer>, showPremiumStore: Boolean ->
                    viewModelScope.launch(IO) {
                        // 68 is the promo source id for unblur
                        val guaranteedLikesUiState = if (showPremiumStore) {
                            // When the service asks for the store, the store opens directly and no
                            // promo is built.
                            GuaranteedLikesUiState.ShowPremiumStore(68)
                        } else {
                            // After a successful subscription the listener emits the same OnUnblur
                            // event as a direct success, so the photo is revealed without a second
                            // tap.
                            val listener = object : OnTrialListenerImpl() {
                                override fun onSuccessSubscribe(newSubscription: Boolean) {
                                    viewModelScope.launch {
                                        guaranteedLikeUiStateFlow.emit(
                                            GuaranteedLikesUiState.OnUnblur(unBlurUrl)
                                        )
                                    }
                                }
                            }
                            // promo.getOrNull() is null when the promo result failed, and that
                            // null is passed on unchanged.
                            GuaranteedLikesUiState.OpenPromo(
                                promo.getOrNull(),
                                68,
                                listener
                            )
                        }
                        guaranteedLikeUiStateFlow.emit(guaranteedLikesUiState)
                    }
                }
            )
        }
    }
}
