/*
 * Loads a user and a configuration object, turns the configuration's type strings into a screen
 * state, and reports the result to the UI through read-only LiveData for state, navigation and the
 * loaded data. loadRequireData has to run first, because it stores openSettings, the user and the
 * configuration that initIabLoader, proceedClose, proceedPurchase and trackBackClick read later.
 * Any load failure or unrecognised type ends in internalClose. Purchases go through the data
 * bridge, and each outcome is reported to analytics and then to navigation.
 */
package com.peltaza.app.kasha

import android.app.Application
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.kasha.bridge.KashaDataBridge
import com.peltaza.app.kasha.bridge.KashaDataBridge.PurchaseStatus
import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.data.local.Kasha
import com.peltaza.app.kasha.data.support.InitialState
import com.peltaza.app.kasha.data.support.KashaOpenSettings
import com.peltaza.app.kasha.data.user.KashaUser
import com.peltaza.app.kasha.domain.KashaAnalytics
import com.peltaza.app.kasha.domain.KashaRepository
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class KashaViewModel(
    appContext: Application,
    internal val analytics: KashaAnalytics,
    internal val kashaDataBridge: KashaDataBridge,
    internal val kashaRepository: KashaRepository
) : BaseViewModel(appContext) {

    /**
     * The mutable emitters stay private so that only this class can post to them, while observers
     * get the LiveData getters below.
     */
    private val uiStateEmitter = MutableLiveData<KashaUIState>()
    private val navigationEmitter = MutableLiveData<KashaNavigation>()
    private val kashaHolderEmitter = MutableLiveData<Kasha>()
    private val userHolderEmitter = MutableLiveData<KashaUser>()

    val uiState: LiveData<KashaUIState>
        get() = uiStateEmitter

    val navigation: LiveData<KashaNavigation>
        get() = navigationEmitter

    val kashaHolder: LiveData<Kasha>
        get() = kashaHolderEmitter

    val userHolder: LiveData<KashaUser>
        get() = userHolderEmitter

    /**
     * Stays null until loadRequireData sets it. A null settings object or a null type counts as
     * having no type, which sends internalClose to OpenMain and makes the congratulations flag
     * true.
     */
    var openSettings: KashaOpenSettings? = null

    /**
     * With settings whose type is null, closing opens the main screen; with any non-null type, it
     * only closes the current screen.
     */
    private fun internalClose() {
        if (openSettings?.type == null) {
            navigationEmitter.postValue(KashaNavigation.OpenMain)
        } else {
            navigationEmitter.postValue(KashaNavigation.CloseKasha)
        }
    }

    /**
     * A null type is passed to analytics as an empty string. A type outside the four known
     * strings, for example "grid", yields null and closes the screen, so no empty state is ever
     * posted.
     */
    private fun openKasha(kasha: Kasha) {
        analytics.withKashaType(kasha.type ?: "")
        val nextState: KashaUIState? = when (kasha.type) {
            "fullscreen" -> KashaUIState.ShowFullScreen
            "horizontal" -> KashaUIState.ShowFiltersDoubleHorizontal
            "blurs" -> KashaUIState.ShowBlurKasha
            "motion" -> KashaUIState.ShowMotionHorizontal
            else -> null
        }
        if (nextState != null) {
            analytics.trackPageView()
            uiStateEmitter.postValue(nextState)
        } else {
            internalClose()
        }
    }

    private fun openUpsale(kasha: Kasha) {
        val upsale = kasha.upsale
        val style = upsale.type
        analytics.withUpsaleType(style)
        // With a non-empty upsale style, the trial bundle's key comes from the upsale's own list.
        // With an empty style, it comes from the `type` of the loaded data's trial bundle, and is
        // null if there is none.
        val trialType = if (style.isNotEmpty() == true) {
            upsale.bundleList.firstOrNull { it.trial }?.key
        } else {
            kashaHolder.value?.bundleList?.firstOrNull { it.trial }?.type
        }
        val nextState: KashaUIState? = when (style) {
            "upsale_gift" -> KashaUIState.ShowGiftUpsale
            "upsale_rotten", "upsale_reminder" -> KashaUIState.ShowReminderUpsale
            "netflix", "upsaleDoubleButton", "double_horizontal_upsale" -> KashaUIState.ShowBaseUpsale(
                if (kashaHolder.value?.isNeedInfoWhiteTheme() == true) {
                    R.color.white
                } else {
                    R.drawable.bg_gradient_main
                }
            )
            else -> null
        }
        if (nextState != null) {
            analytics.trackPageView(trialType)
            uiStateEmitter.postValue(nextState)
        } else {
            internalClose()
        }
    }

    private fun proceedUiState(kasha: Kasha, initialState: InitialState) {
        // Initial states other than UPSALE and KASHA post nothing, so the UI state stays unset.
        when (initialState) {
            InitialState.UPSALE -> openUpsale(kasha)
            InitialState.KASHA -> openKasha(kasha)
            else -> {
            }
        }
    }

    fun initIabLoader(activity: KashaActivity) {
        // Falls back to loader type 0 when called before the data is loaded.
        kashaDataBridge.attachLoader(kashaHolder.value?.loaderType ?: 0, activity)
    }

    fun loadRequireData(settings: KashaOpenSettings) {
        this.openSettings = settings
        // Both loads run one after the other on the IO dispatcher. The emitters are then set with
        // `value` because viewModelScope resumes on the main thread.
        viewModelScope.launch {
            val user = withContext(Dispatchers.IO) {
                kashaDataBridge.getKashaUser()
            }
            val kasha = withContext(Dispatchers.IO) {
                this@KashaViewModel.kashaRepository.getKasha(settings.type).getOrNull()
            }

            // A user id of zero or below closes the screen even if the configuration loaded, and
            // that configuration is never published.
            if (user.id <= 0) {
                internalClose()
                return@launch
            } else {
                userHolderEmitter.value = user
            }
            if (kasha == null) {
                internalClose()
                return@launch
            }
            kashaHolderEmitter.value = kasha
            analytics.changeTrackContext(settings.trackContext)
            proceedUiState(kasha, settings.initialState)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        kashaDataBridge.onActivityResult(requestCode, resultCode, data)
    }

    // Falls back to a random value when the counter can't be loaded
    suspend fun getCounter(currentCount: Int?) = currentCount?.toLong() ?: run {
        // A non-null currentCount is returned as a Long without a request, so 7 becomes 7L. Only a
        // null count reaches the repository.
        val response = withContext(Dispatchers.IO) {
            kashaRepository.getCounters()
        }
        if (response.isSuccess()) {
            response.get().count
        } else {
            Random.nextLong()
        }
    }

    fun onTermsClick() {
        analytics.trackClickTerms()
        navigationEmitter.postValue(KashaNavigation.OpenTerms)
    }

    fun proceedClose() {
        // When analytics.purchaseContext is 54, only a skippable upsale closes. Otherwise a
        // non-empty upsale type reopens the upsale, and a skippable configuration closes. A
        // non-skippable case does nothing, and with no loaded data the screen always closes.
        kashaHolder.value?.let {
            val upsale = it.upsale
            if (analytics.purchaseContext == 54) {
                if (upsale.skippable) {
                    internalClose()
                }
            } else if (upsale.type.length > 0) {
                openUpsale(it)
            } else if (it.skippable) {
                internalClose()
            }
        } ?: internalClose()
    }

    fun proceedPurchase(purchaseContext: Int, bundle: Bundle?, action: String = "continue") {
        analytics.trackClickContinue(bundle, action)
        // A missing bundle is tracked as a click but never reaches the bridge; an error is shown
        // instead.
        if (bundle == null) {
            navigationEmitter.postValue(KashaNavigation.ShowError(ErrorResponse.getApiErrorResponse(
                NullPointerException("Bundle can't be null"))))
            return
        }
        viewModelScope.launch {
            val userId = userHolder.value?.id ?: throw NullPointerException("User id can't be null")
            val response =
                kashaDataBridge.proceedPurchase(purchaseContext, userId, bundle.price, bundle.key)
            if (!response.isSuccess()) {
                val errorResponse = response.errorResponse()
                // A user cancellation is only tracked and shows no error. Error kinds other than
                // cancellation and network are neither tracked nor shown.
                when (errorResponse.originalError) {
                    is PurchaseStatus.PurchaseError.UserCanceled -> analytics.trackBoughtCanceled(bundle)
                    is PurchaseStatus.PurchaseError.Network -> {
                        analytics.trackBoughtFailed(bundle, errorResponse.error?.message ?: "")
                        navigationEmitter.postValue(KashaNavigation.ShowError(errorResponse))
                    }
                    else -> {}
                }
            } else {
                analytics.trackBought(bundle)
                // A successful result that is not PurchaseStatus.Success gives a null response to
                // OpenCongratulations.
                val status = response.getOrNull() as? PurchaseStatus.Success
                delay(500)
                navigationEmitter.postValue(
                    KashaNavigation.OpenCongratulations(
                        openSettings?.type == null,
                        bundle.key,
                        status?.response
                    )
                )
            }
        }
    }

    fun trackBackClick() {
        // With purchaseContext 54, the back click carries the key of the upsale's first trial
        // bundle, or null if there is none.
        if (analytics.purchaseContext == 54) {
            val value = kashaHolder.value
            var bundle: Bundle? = null
            val upsale = value?.upsale
            if (upsale != null) bundle = upsale.bundleList.firstOrNull { it.trial }
            analytics.trackClickBack(bundle?.key)
        } else {
            analytics.trackClickBack()
        }
    }
}
