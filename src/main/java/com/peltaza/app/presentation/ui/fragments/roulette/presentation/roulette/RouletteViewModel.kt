/*
 * Drives the roulette screen: coroutines on viewModelScope call RouletteRepository and the
 * preferences off the main thread, then report back through two LiveData streams, stateEmitter for
 * what the wheel shows and eventEmitter for one-off actions such as toasts, closing, dialogs and
 * rewarded-video requests. loadRoulette publishes the first state and decides whether the reward
 * icon appears, while the click handlers pass their work to separate action objects bound to this
 * view model. The show-on-start switch goes through onSwitchCheckedChanged into
 * setShowRouletteSetting, which saves the option only after the repository succeeds and otherwise
 * puts the switch back.
 */
package com.peltaza.app.presentation.ui.fragments.roulette.presentation.roulette

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.peltaza.app.R
import com.peltaza.app.billing.core.IBillingListener
import com.peltaza.app.common.CommonSettingsRepository
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.Roulette
import com.peltaza.app.presentation.ui.fragments.roulette.data.model.RouletteSector
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteAnalytics
import com.peltaza.app.presentation.ui.fragments.roulette.domain.RouletteRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RouletteViewModel(
    application: Application,
    val analytics: RouletteAnalytics,
    val repository: RouletteRepository,
    val commonSettingsRepository: CommonSettingsRepository,
    val preferencesHelper: PreferencesHelper,
) : BaseViewModel(application) {

    /**
     * Written from IO coroutines with postValue and from the main thread by assigning value, which
     * LiveData allows only on that thread.
     */
    val stateEmitter = MutableLiveData<State>()
    val eventEmitter = MutableLiveData<Event>()
    /**
     * Both flags are cleared at the start of every loadRoulette call, before the repository
     * request runs.
     */
    var isUserSpinRoulette = false
    var isUserClaimAfterSpin = false
    var showWatchVideoButton = true

    sealed class State {
        /**
         * Each state carries the roulette, so an observer can redraw the wheel from whichever
         * state arrives.
         */
        abstract val roulette: Roulette

        class ShowRoulette(override val roulette: Roulette) : State()
        class RunRoulette(override val roulette: Roulette, val winnerPosition:Int,) : State()
        class ShowItemSelected(
            override val roulette: Roulette,
            val winnerItem: RouletteSector,
            val showWatchRewardButton: Boolean
        ) : State()
        class ShowGift(override val roulette: Roulette) : State()
        class ResetRoulette(override val roulette: Roulette) : State()
    }

    sealed class Event {
        object CloseRoulette : Event()
        class ShowToast(val text: String) : Event()
        class BuyPurchase(
            val purchaseContext: Int,
            val ownerId: Long,
            val sku: String?,
            val listener: IBillingListener?,
        ) : Event()
        class BuySubscription(
            val purchaseContext: Int,
            val ownerId: Long,
            val sku: String?,
            val listener: IBillingListener?,
        ) : Event()
        object ShowSettingConfirmationDialog : Event()
        class UpdateSwitchState(val isChecked: Boolean) : Event()
        class LoadRewardedVideo(adUnit: String?) : Event()
        class LoadWithCallback(
            adUnit: String?,
            val onLoadSuccess: ((adUnit: String) -> Unit)?,
            val onFailed: (() -> Unit)?
        ) : Event()
        class ShowRewardedVideo(adUnit: String) : Event()
        class ShowRouletteRewardIcon(val show: Boolean) : Event()
    }

    /**
     * Returns null when there is no stored ads response or it has no rewardedRoulette entry; the
     * preference read runs on IO.
     */
    suspend fun getRewardedVideoSlot() = withContext(IO) {
        preferencesHelper.getAdsResponse()?.rewardedRoulette?.slot
    }

    /**
     * A missing roulette funnel setting or a missing flag counts as disabled.
     */
    suspend fun isRewardedVideoSplitEnabled() = withContext(IO) {
        preferencesHelper.getFunnelSettings().roulette?.isRewardedSplit ?: false
    }

    /**
     * With the split disabled nothing is tracked or sent. Otherwise the loading event is tracked
     * with reward "spin" when analytics.spin is true and "respin" when it is false, and only after
     * that does a missing slot end the coroutine without an event.
     */
    fun loadRewardedVideoIfNeed() {
        viewModelScope.launch(IO) {
            if (!isRewardedVideoSplitEnabled()) {
                return@launch
            }

            val extras = hashMapOf<String, Any?>()
            extras["placement_id"] = null
            extras["reward"] = if (analytics.spin) "spin" else "respin"
            analytics.trackEvent("roulette_video_loading", extras.toJson())

            val sectorItem = getRewardedVideoSlot() ?: return@launch
            eventEmitter.postValue(Event.LoadRewardedVideo(sectorItem))
        }
    }

    fun loadRoulette() {
        viewModelScope.launch(IO) {
            isUserSpinRoulette = false
            isUserClaimAfterSpin = false
            val result = repository.loadRoulette()
            val roulette = result.getOrNull()
            // A failed result and a missing roulette both end here. The server's error message is
            // used when present, with the generic string as the fallback, and no state is emitted.
            if (roulette == null || result.isFailure()) {
                val error =
                    result.errorResponseOrNull()?.error?.message ?: getString(R.string.roulette_is_not_available)
                eventEmitter.postValue(Event.ShowToast(error))
                eventEmitter.postValue(Event.CloseRoulette)
                return@launch
            }
            // Setting value needs the main thread, so the switch to Main happens before the first
            // state is published.
            withContext(Main) {
                stateEmitter.value = State.ShowRoulette(roulette)
            }

            // Exactly one ShowRouletteRewardIcon follows a successful load. It is true only when
            // the split is enabled and a slot exists; for example, an enabled split with no slot
            // gives false.
            val showRewardedIcon = isRewardedVideoSplitEnabled() && getRewardedVideoSlot() != null
            if (showRewardedIcon) {
                eventEmitter.postValue(Event.ShowRouletteRewardIcon(true))
                return@launch
            }
            eventEmitter.postValue(Event.ShowRouletteRewardIcon(false))
        }
    }

    /**
     * Checked means the roulette is not shown on start. Turning it on applies at once; turning it
     * off asks for confirmation first.
     */
    fun onSwitchCheckedChanged(isChecked: Boolean) {
        // For example, unchecking gives show = true and saves at once, while checking gives show =
        // false and only opens the confirmation dialog.
        val show = !isChecked
        viewModelScope.launch {
            if (show) {
                setShowRouletteSetting(true)
            } else {
                eventEmitter.postValue(Event.ShowSettingConfirmationDialog)
            }
        }
    }

    /**
     * Each click handler builds a new action bound to this view model and invokes it in its own IO
     * coroutine, which stops when viewModelScope is cancelled.
     */
    fun onClickClose(isRouletteFinishWork: Boolean) {
        viewModelScope.launch(IO) { OnClickCloseAction(this@RouletteViewModel, isRouletteFinishWork)() }
    }

    fun onClickClaim() {
        viewModelScope.launch(IO) { OnClickClaimAction(this@RouletteViewModel)() }
    }

    fun onClickReSpin() {
        viewModelScope.launch(IO) { OnClickReSpinAction(this@RouletteViewModel)() }
    }

    fun luckyRoundItemSelected() {
        viewModelScope.launch(IO) { onLuckyRoundItemSelected() }
    }

    fun setShowRouletteSetting(show: Boolean) {
        viewModelScope.launch(IO) {
            val result = repository.setShowRoulette(show)
            val setting = result.getOrNull()
            if (setting == null || result.isFailure()) {
                val error =
                    result.errorResponseOrNull()?.error?.message ?: getString(R.string.general_error)
                // Report the failure and put the switch back to its previous state
                withContext(Main) {
                    // Assigning value on Main delivers each event to active observers immediately,
                    // so the toast and the switch reset both arrive, in that order.
                    eventEmitter.value = Event.ShowToast(error)
                    // Checked means not shown, so show restores the switch to the value it had
                    // before the user toggled it.
                    eventEmitter.value = Event.UpdateSwitchState(show)
                }
                return@launch
            }
            // Reached only when the repository returns a non-null setting without failure, so the
            // local option changes only after the request succeeds.
            saveShowOnStartRouletteOption(show)
        }
    }

}
