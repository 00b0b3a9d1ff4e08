/*
 * Backs the privacy-policy screen: it loads the policy from the repository into LiveData, reports
 * page views and clicks through the tracking service, and submits the user's choice. Both flows
 * run on the IO dispatcher, and LiveData is written on Main or through postValue. A navigation
 * signal is posted after every button click finishes, whether or not the submit succeeded.
 */
package com.peltaza.app.privacyPolicy

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.Main
import com.peltaza.app.thirdpartysdk.SDKInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PrivacyPolicyViewModel(
    app: Application,
    val repository: PrivacyPolicyRepository,
    val trackService: TrackService,
    val sdkInitializer: SDKInitializer
) : BaseViewModel(app) {

    val privacyPolicyLiveData = MutableLiveData<PrivacyPolicyEntity>()
    val navigateToMainLiveData = MutableLiveData<Unit>()

    fun trackEvent(eventName:String){
        trackService.trackEvent(eventName).enqueue(TrackingRequestCallback)
    }
    /**
     * Empty until a policy is loaded, so events tracked earlier carry no type suffix.
     */
    val policyType
        get() = privacyPolicyLiveData.value?.type ?: ""

    fun loadPrivacyPolicy() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.getPrivacyPolicy()
            if (response.isSuccess()) {
                response.getOrNull()?.let {
                    // The value must be set before tracking, because policyType reads the type
                    // back from this LiveData.
                    withContext(Main) {
                        privacyPolicyLiveData.value = it
                        trackEvent("pageview_updatePolicy$policyType")
                    }
                }
            }
            response.errorResponseOrNull()?.let { errorResponse ->
                showError(errorResponse)
            }
        }
    }

    fun onButtonClicked(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Click on Skip/Agree button
            val typeName =  when(type){
                2 -> "skip"
                1 -> "agree"
                3 -> "sdk_agree"
                else -> "type_$type"
            }
            trackEvent("click_updatePolicy${policyType}_$typeName")

            // Started concurrently, so the click submit runs while the SDK agreement work below
            // proceeds.
            val submitAsync = async {
                repository.submitButtonClick(type)
            }
            // if user agreed on apps/instrument postback.
            if (type == 3){
                // submit agreement on postbacks.
                // enables tracking in all third-party SDKs.
                sdkInitializer.setTrackingEnabledForAll(true)
                // A failure here is only logged, so the click still goes on to await the submit
                // and navigate.
                try {
                    repository.submitAgreementsForAllSdk()
                } catch (throwable: Throwable) {
                    AnalyticsLogger.logException(throwable)
                }

            }
            try {
                val response = submitAsync.await()
                response.errorResponseOrNull()?.let { errorResponse ->
                    showError(errorResponse)
                }
            } catch (throwable: Throwable) {
                AnalyticsLogger.logException(throwable)
            }
            // postValue is used because this coroutine runs on the IO dispatcher.
            navigateToMainLiveData.postValue(Unit)
        }
    }
}
