package com.peltaza.app.ads

import androidx.lifecycle.MutableLiveData
import com.peltaza.app.data.local.PreferencesHelper
import com.peltaza.app.owner.data.OwnerSettings
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import timber.log.Timber

class FinderAdInteractor (
    private val preferencesHelper: PreferencesHelper,
    settings: OwnerSettings,
    private val scope: CoroutineScope,
) {
    private var isVip: Boolean = false
    private val isTheFirstSession: Boolean =
        preferencesHelper.sharedPreferences.getInt("number_session", 0) == 1

    /**
     * Atomic because each checkAdsShow call runs in its own IO coroutine, and these can overlap.
     */
    private val counterCardInterstitial = AtomicInteger(0)
    private val counterCardNative = AtomicInteger(0)

    val adState = MutableLiveData<AdState>()

    init {
        // Keeps isVip in step with settings for the life of scope. Repeated equal values are
        // dropped.
        scope.launch(Dispatchers.IO) {
            settings.isVipFlow()
                .distinctUntilChanged()
                .collectLatest {
                    isVip = it
                }
        }
    }

    fun checkAdsShow() {
        scope.launch(Dispatchers.IO) {
            val adsResponse = preferencesHelper.getAdsResponse()
            val finderInterstitialNative = adsResponse?.finderInterstitialNative
            val finderInterstitialAd = adsResponse?.finderInterstitial
            if (finderInterstitialAd != null) {
                // The preference holds an epoch-millis time before which no ad is shown. The
                // default of 0 means no delay.
                if (System.currentTimeMillis() > preferencesHelper.sharedPreferences.getLong(
                        "finder_interstitial_ad_delay",
                        0L
                    )
                ) {
                    // An event is posted on every call, and the flag is true on every Nth call.
                    // With frequency 3, calls 3, 6 and 9 are true. A frequency of 0 throws
                    // ArithmeticException.
                    val goodFrequency = counterCardInterstitial.incrementAndGet().rem(finderInterstitialAd.getGoodFrequency()) == 0
                    adState.postValue(AdState.ShowInterestialAd(goodFrequency))
                } else Timber.i("finderInterstitialAd::Delay is not good!")
            }
            if (finderInterstitialNative != null) {
                if (System.currentTimeMillis() > preferencesHelper.sharedPreferences.getLong(
                        "finder_interstitial_native_ad_delay",
                        0L
                    )
                ) {
                    // Unlike the interstitial, nothing is posted except on every Nth call. The
                    // counter advances only once the delay has passed.
                    if (counterCardNative.incrementAndGet()
                            .rem(finderInterstitialNative.getGoodFrequency()) == 0
                    ) {
                        adState.postValue(AdState.ShowNativeAd)
                    }
                } else Timber.i("finderInterstitialNativeAd::Delay is not good!")

            }
        }
    }
}
