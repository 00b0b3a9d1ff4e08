/*
 * Keeps a local store of stream bundles in step with the remote bundle API. refreshBundles fetches
 * every bundle group in one call and hands each group to onResponseReceived, which turns the
 * responses into StreamBundle rows, marks one row as selected and replaces that source's rows in a
 * single dao transaction. selectBundle and getSpecialOffer then change or read those stored rows.
 * declineSpecialOffer works on its own: it posts to the api and turns a body shaped like an error
 * payload into a failure.
 */
package com.peltaza.app.gifts.data

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.nullOfFail
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.gifts.GiftsBundlesPrefs
import com.peltaza.app.gifts.entity.SpecialOfferBundle
import com.peltaza.app.gifts.entity.StreamBundle
import com.peltaza.app.gifts.entity.StreamBundleSource
import com.peltaza.app.gifts.remote.BundleResponse
import com.peltaza.app.gifts.remote.GiftsBundlesApi
import timber.log.Timber

class BundlesRepository(val api: GiftsBundlesApi, val dao: GiftsBundlesDao) {

    /**
     * A null key returns false without querying the dao, and a null answer from the dao also
     * counts as false.
     */
    suspend fun bundleExists(type: StreamBundleSource, key: String?): Boolean =
        if (key == null) false else {
            dao.bundleExists(type, key) == true
        }

    suspend fun declineSpecialOffer(): Result<String> {
        val result: Result<String> = try {
            // use closes the response body whether parsing succeeds or throws; the inner catch
            // covers reading the body and the outer one covers the request itself.
            api.postDeclineSpecialOffer().use {
                try {
                    val responseBody = it.string()
                    // A body that parses into an error payload is treated as a failure
                    val errorResponse: ErrorResponse? = try {
                        GsonProvider.gson.fromJson(responseBody, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        null
                    }
                    if (errorResponse?.error != null) Result.failure(errorResponse) else Result.success(responseBody)
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Logs the original error when the failure carries an error response; the result is
        // returned unchanged either way.
        result.errorResponseOrNull()?.let {
            AnalyticsLogger.logException(it.originalError)
        }
        return result
    }

    suspend fun refreshBundles() {
        Timber.d("refreshBundles() called")
        val result = api.loadCoinBundles()
        Timber.i("refreshBundles() called result $result")
        onResponseReceived(StreamBundleSource.GIFTS, result.bundlesGifts?.bundles)
        onResponseReceived(StreamBundleSource.LIVE_TALK, result.bundlesLiveTalks?.bundles)
        // LIVE_TALK_EXTEND is filled from the same live-talk list as LIVE_TALK, but its selection
        // comes from the feature-count rule rather than from a stored preference.
        onResponseReceived(StreamBundleSource.LIVE_TALK_EXTEND, result.bundlesLiveTalks?.bundles)
        onResponseReceived(StreamBundleSource.SPECIAL_OFFER, result.specialOfferBundles?.bundles)
    }

    suspend fun getSpecialOffer(): StreamBundle? = dao.loadBundlesBySource(StreamBundleSource.SPECIAL_OFFER).firstOrNull()

    suspend fun selectBundle(bundle: StreamBundle) {
        // Clearing the source's selection and setting the new one run in one transaction, so the
        // change is applied as a single step.
        dao.runInTransaction {
            dao.unselectAllBundles(bundle.source)
            dao.selectBundle(bundle.key, bundle.source)
        }
    }

    suspend fun onResponseReceived(source: StreamBundleSource, bundles: List<BundleResponse>?) {
        val selectedIndex: Int = when (source) {
            // With nothing saved, index 1 selects the second bundle in response order.
            StreamBundleSource.GIFTS -> GiftsBundlesPrefs.sharedPreferences.getInt("selectedCoinsBundle", 1)
            StreamBundleSource.LIVE_TALK -> GiftsBundlesPrefs.sharedPreferences.getInt("selectedBoostsBundle", 1)
            // Other sources preselect by the order of the bundle with the highest feature count
            else -> bundles?.let { bundleResponses: List<BundleResponse> ->
                bundleResponses.fold<BundleResponse, BundleResponse?>(null) { acc: BundleResponse?, item: BundleResponse ->
                    acc?.let {
                        // A missing count ranks 0 and a non-numeric one ranks 1, and on ties >=
                        // keeps the earlier bundle: counts "5", "abc", null, "5" rank 5, 1, 0, 5,
                        // so the first bundle wins and its order is used. A null or empty list
                        // gives 0.
                        val accFeatureCount = it.content?.featureCount?.let { c -> c.toIntOrNull() ?: 1 } ?: 0
                        val itemFeatureCount = item.content?.featureCount?.let { c -> c.toIntOrNull() ?: 1 } ?: 0
                        if (accFeatureCount >= itemFeatureCount) it else item
                    } ?: item
                }
            }?.order ?: 0
        }
        Timber.d("onResponseReceived() called with: source = $source, bundles = $bundles")
        // Entries without a key, content or priceTotal are reported through nullOfFail and
        // dropped, but index still counts them, so selection matches positions in the raw response
        // list.
        val bundlesList: List<StreamBundle> = bundles?.mapIndexedNotNull { index: Int, bundleResponse: BundleResponse ->
            val bundleKey = bundleResponse.key ?: return@mapIndexedNotNull null.also {
                nullOfFail<Unit>("key")
            }
            val content = bundleResponse.content ?: return@mapIndexedNotNull null.also {
                nullOfFail<Unit>("content")
            }
            val price = content.priceTotal ?: return@mapIndexedNotNull null.also {
                nullOfFail<Unit>("content.priceTotal")
            }
            val selected: Boolean = index == selectedIndex
            // A missing or non-numeric featureCount becomes 1. The title falls back to the raw
            // featureCount text and then to an empty string, and order defaults to 1. A special
            // offer is attached only when oldPrice and discount are both present.
            val featureCount: Int = content.featureCount?.toIntOrNull() ?: 1
            StreamBundle(
                bundleKey,
                source,
                featureCount,
                price,
                0.0,
                content.title ?: content.featureCount ?: "",
                content.highlighted ?: false,
                content.subtitle,
                selected,
                bundleResponse.order ?: 1,
                if(content.oldPrice != null && content.discount != null) SpecialOfferBundle(
                    oldPrice = content.oldPrice,
                    discount = content.discount
                ) else null
            )
        } ?: emptyList()
        Timber.i("onResponseReceived() called with: bundlesList = $bundlesList")
        // The delete and the insert share one transaction, so a null or empty response still
        // clears the source's stored bundles.
        dao.runInTransaction {
            removeAllBundlesForSource(source)
            insertBundles(bundlesList)
        }
    }
}
