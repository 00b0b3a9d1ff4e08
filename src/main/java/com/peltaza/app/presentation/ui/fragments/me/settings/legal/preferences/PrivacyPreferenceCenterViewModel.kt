/*
 * Backs a privacy preference screen. It builds three consent sections whose checked state starts
 * from the SDK tracking flags, and exposes them as state flows along with screen, navigation and
 * detail state. On submitData it waits, sends the SDK items of the checked sections to the
 * repository, then stores a flag for each mapped SDK type and switches that SDK's tracking. A
 * newer submit cancels an older one that is still pending.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.privacyPolicy.PrivacyPolicyRepository
import com.peltaza.app.thirdpartysdk.SDKInitializer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

class PrivacyPreferenceCenterViewModel(
    app: Application,
    val trackService: TrackService,
    val repository: PrivacyPolicyRepository,
    val sdkInitializer: SDKInitializer
) : BaseViewModel(app) {

    /**
     * Strictly starts checked and cannot be toggled. The other two start checked only when every
     * SDK type their items map to has tracking on.
     */
    val sections = listOf(
        LegalPrivacySection(
            type = LegalPrivacySection.Type.Strictly,
            title = getString(R.string.privacy_center_strictly_title),
            allowTitle = getString(R.string.privacy_center_strictly_title),
            description = getString(R.string.privacy_center_strictly_desc),
            enabled = false,
            checked = true
        ),
        LegalPrivacySection(
            type = LegalPrivacySection.Type.Marketing,
            title = getString(R.string.privacy_center_advertising_title),
            allowTitle = getString(R.string.privacy_center_advertising_allow),
            description = getString(R.string.privacy_center_advertising_desc),
            enabled = true,
            checked = isAllTrackingEnabled(LegalPrivacySection.Type.Marketing)
        ),
        LegalPrivacySection(
            type = LegalPrivacySection.Type.Measurement,
            title = getString(R.string.privacy_center_measurement_title),
            allowTitle = getString(R.string.privacy_center_measurement_allow),
            description = getString(R.string.privacy_center_measurement_desc),
            enabled = true,
            checked = isAllTrackingEnabled(LegalPrivacySection.Type.Measurement)
        ),
    )

    val sectionsFlow = MutableStateFlow(sections)
    val detailSectionFlow = MutableStateFlow<LegalDetailPrivacySection?>(null)
    val navigationFlow = MutableStateFlow<Navigation?>(null)
    val screenStateFlow = MutableStateFlow(ScreenAvailabilityState())

    val detailMap = mutableMapOf<LegalPrivacySection.Type, LegalDetailPrivacySection>()

    /**
     * Parent of each submit coroutine, so cancelChildren reaches a pending submit. Because it is a
     * SupervisorJob, one failed child does not cancel it.
     */
    val submitJob: CompletableJob = SupervisorJob()

    /**
     * Read from the completion handler, which runs on whichever thread finishes the job.
     */
    @Volatile
    private var submitGeneration = 0

    /**
     * Items with no SDKType are dropped first, and all() on an empty list is true, so a section
     * with no mapped types starts checked. For example, [FIREBASE, ADJUST] leaves only ADJUST to
     * test.
     */
    private fun isAllTrackingEnabled(type: LegalPrivacySection.Type): Boolean {
        return type.sdkItemsForType.mapNotNull { it.sdkType() }
            .all(sdkInitializer::isTrackingEnabled)
    }

    @OptIn(InternalCoroutinesApi::class)
    fun submitData(list: List<LegalPrivacySection>) {
        // The generation is bumped before cancelling so the cancelled job's handler sees a stale
        // number. For example, call A takes 1, then call B takes 2 and cancels A; A's handler
        // compares 1 with 2 and does nothing.
        val generation = ++submitGeneration
        submitJob.cancelChildren()
        val job = viewModelScope.launch(submitJob + Dispatchers.IO) {
            runCatching {
                // A call followed by another within 500 ms is cancelled here, before anything is
                // sent.
                delay(500)

                // Reads sectionsFlow rather than the list argument, which the local list shadows.
                val selectedSections = sectionsFlow.value.filter { it.checked }
                val list = mutableListOf<SdkItem>()
                selectedSections.forEach { list.addAll(it.type.sdkItemsForType) }
                Timber.d("submitData() called $list")
                repository.submitSdkAgreements(list)

                delay(500)

                // Unchecked sections are applied as false. The preference key is each SDKType's
                // type value.
                sectionsFlow.value.forEach { section ->
                    val enabled = section.checked
                    val types =
                        section.type.sdkItemsForType.mapNotNull { it.sdkType() }
                    types.forEach { type ->
                        sdkInitializer.sharedPreferences.edit().putBoolean(type.type, enabled).apply()
                        sdkInitializer.getOrCreate(type).setTrackingEnabled(enabled)
                    }
                }
            }.onFailure {
                // Errors are only reported while the coroutine is still active
                if (isActive) {
                    screenStateFlow.value = ScreenAvailabilityState()
                    AnalyticsLogger.logException(it)
                    navigationFlow.value = Navigation.ShowError(it.message ?: "")
                }
            }.onSuccess {
                screenStateFlow.value =
                    ScreenAvailabilityState()
            }
        }
        // The handler gets a non-null cause when the job ended cancelled. Only then, and only if
        // no later submit has started, is the argument list written back to sectionsFlow.
        job.invokeOnCompletion(false, true) {
            if (it != null && generation == submitGeneration) {
                Timber.d("submitData() invokeOnCompletion called $it")
                sectionsFlow.value = list
            }
        }
    }

    /**
     * Enqueues the call with the shared callback instead of waiting for it.
     */
    fun trackEvent(event: String) {
        trackService.trackEvent(event).enqueue(TrackingRequestCallback)
    }

    /**
     * loadingInProgress is the OR of the two flags unless passed in. The no-argument instance,
     * used after a submit, has every flag false.
     */
    class ScreenAvailabilityState(
        val allowAllLoading: Boolean = false,
        val refuseAllLoading: Boolean = false,
        val loadingInProgress: Boolean = allowAllLoading || refuseAllLoading,
    )

    sealed class Navigation {
        object Back : Navigation()
        object Detail : Navigation()
        class ShowError(val message: String) : Navigation()
    }
}
