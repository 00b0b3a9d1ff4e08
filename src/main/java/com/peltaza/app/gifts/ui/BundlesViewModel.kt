/*
 * Backs a bundle purchase screen. On creation it refreshes bundles, and it exposes each source's
 * bundle list as LiveData. makePurchase decides between a plain purchase and a special offer,
 * using counters and a bundle key kept in GiftsBundlesPrefs shared preferences, and publishes the
 * result as a BundlesState on bundlesStateLiveData. declineSpecialOffer resets one of those
 * counters. specialOffersData then loads the two bundles named by a ShowSpecialOffer state so the
 * screen can show them together.
 */
package com.peltaza.app.gifts.ui

import android.app.Application
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.gifts.data.BundlesRepository
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class BundlesViewModel(
    app: Application,
    val repository: BundlesRepository
) : BaseViewModel(app) {

    /**
     * Carries the screen's next action: MakePurchase with the bundle and its source, or
     * ShowSpecialOffer with the chosen bundle's key and the offer's key.
     */
    val bundlesStateLiveData = MutableLiveData<BundlesState>()

    var lastSelectedPage = 1

    init {
        // Refresh bundles in background; failures are only reported
        viewModelScope.launch(Dispatchers.IO) {
            try {
                repository.refreshBundles()
            } catch (exception: Throwable) {
                AnalyticsLogger.logException(exception)
            }
        }
    }

    fun bundlesFromSource(source: StreamBundleSource): LiveData<List<StreamBundle>> {
        return repository.dao.bundlesBySource(source).asLiveData()
    }

    /**
     * Looks up the selected bundle off the main thread, then switches to Main because makePurchase
     * may assign bundlesStateLiveData.value directly. If nothing is selected for the source,
     * nothing is emitted.
     */
    fun makePurchaseForSelected(source: StreamBundleSource) {
        viewModelScope.launch(IO) {
            findSelected(source)?.let { bundle ->
                withContext(Main) {
                    makePurchase(bundle, source, bySpecialOffer = false)
                }
            }
        }
    }

    suspend fun findSelected(source: StreamBundleSource) =
        repository.dao.loadSelectedBundle(source)

    fun makePurchase(
        bundle: StreamBundle,
        source: StreamBundleSource,
        bySpecialOffer: Boolean
    ) {
        // The offer path is taken only when this purchase isn't already from an offer,
        // showSpecialOfferCount is nonzero, the bundle matches the stored most expensive key, and
        // mostExpensiveBundlesBuying has reached showSpecialOfferCount. For example, with a count
        // of 3, a counter of 3 and a matching key, the offer is shown; with a counter of 2, the
        // purchase is normal.
        val allSpecialOffersConditionsAreMeet = !bySpecialOffer && run {
            val isNotZeroAndThreshold = GiftsBundlesPrefs.sharedPreferences
                .getInt("showSpecialOfferCount", 0) != 0

            val isMostExpensiveBundle = bundle.key == GiftsBundlesPrefs.sharedPreferences
                .getString("mostExpensiveBundleKey", null)

            val isBuyingBundleLessThanShowSpecialPurchaseOfferCount = GiftsBundlesPrefs.sharedPreferences
                .getInt("mostExpensiveBundlesBuying", 0) >= GiftsBundlesPrefs
                .sharedPreferences.getInt("showSpecialOfferCount", 0)

            isNotZeroAndThreshold && isMostExpensiveBundle && isBuyingBundleLessThanShowSpecialPurchaseOfferCount
        }

        // This branch sets value synchronously, so makePurchase must be called on the main thread.
        if (!allSpecialOffersConditionsAreMeet) {
            bundlesStateLiveData.value = BundlesState.MakePurchase(bundle, source)
        } else {
            viewModelScope.launch(IO) {
                Timber.tag("special_offer").i("mostExpensiveBundlesBuying = ${
                    GiftsBundlesPrefs
                        .sharedPreferences
                        .getInt("mostExpensiveBundlesBuying", 0)}, showSpecialOfferCount = ${
                    GiftsBundlesPrefs
                        .sharedPreferences
                        .getInt("showSpecialOfferCount", 0)
                }")

                val mostExpensiveBundleKey: String? = GiftsBundlesPrefs.sharedPreferences
                    .getString("mostExpensiveBundleKey", null)

                val specialOffer = repository.getSpecialOffer()

                // The preferences alone are not enough, so they are checked against the
                // repository. Without a stored key, a special offer, or that key among the GIFTS
                // bundles, the offer can't be shown. In that case the problem is logged and a
                // normal purchase is posted, using postValue because this runs on IO.
                if (mostExpensiveBundleKey == null || specialOffer == null || !repository
                        .bundleExists(StreamBundleSource.GIFTS, mostExpensiveBundleKey)) {
                    AnalyticsLogger.logException(IllegalStateException(
                        "Special offer meet conditions, bu it doesn't exists in database $mostExpensiveBundleKey"))
                    bundlesStateLiveData.postValue(BundlesState.MakePurchase(bundle, source))
                } else {
                    Timber.tag("special_offer").i("Try to buy special_offer = $specialOffer")
                    // LiveData.value may only be assigned on the main thread.
                    withContext(Main) {
                        bundlesStateLiveData.value = BundlesState.ShowSpecialOffer(bundle.key,
                            specialOffer.key)
                    }
                }
            }
        }
    }

    fun declineSpecialOffer() {
        viewModelScope.launch(IO) {
            repository.declineSpecialOffer().also { result ->
                if (result.isSuccess()) {
                    // Only a successful result with a non-null value resets the purchase counter
                    // to zero. The offer then stays off until the counter reaches
                    // showSpecialOfferCount again. Failed results are dropped without any state
                    // change.
                    result.getOrNull()?.let {

                        GiftsBundlesPrefs.sharedPreferences
                            .edit {
                                putInt("mostExpensiveBundlesBuying", 0)
                            }

                        Timber.tag("special_offer").i("declineSpecialOffer() after ${
                            GiftsBundlesPrefs
                                .sharedPreferences
                                .getInt("mostExpensiveBundlesBuying", 0)
                        }")
                    }
                }
            }
        }
    }

    fun selectBundle(bundle: StreamBundle) {
        viewModelScope.launch(IO) {
            repository.selectBundle(bundle)
        }
    }

    /**
     * Uses the keys carried by ShowSpecialOffer. It loads the offer from SPECIAL_OFFER and the
     * original from GIFTS, then emits once. The value is null if either bundle is missing, so
     * observers must handle null.
     */
    fun specialOffersData(specialOfferKey: String,
                          originalBundleKey: String): LiveData<SpecialBundleHolder?> = liveData {
        val specialOffer = repository.dao.loadBundle(StreamBundleSource.SPECIAL_OFFER, specialOfferKey)
        val sourceBundle = repository.dao.loadBundle(StreamBundleSource.GIFTS, originalBundleKey)
        if (specialOffer == null || sourceBundle == null) {
            emit(null)
        } else {
            emit(SpecialBundleHolder(originalBundle = sourceBundle, specialOffer = specialOffer))
        }
    }

}
