/*
 * Drives the premium store screen: it loads the store from the API, turns the reply into adapter
 * rows and hands them to the view, and opens feature or offer pages on the router. init runs the
 * load in a coroutine: fetchPremiumStore turns the HTTP reply into a Result, and the rows are
 * rebuilt from the cached response. When purchaseContext maps to a feature, that feature page is
 * pushed once, 400 ms before the list is shown. Successful purchases on the pushed pages call init
 * again to refresh. All pages share one named fragment stack, which the close button clears.
 */
package com.peltaza.app.presentation.ui.fragments.store.main

import android.os.Bundle
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.store.PremiumStoreResponse
import com.peltaza.app.data.remote.ApiService
import com.peltaza.app.presentation.ui.fragments.store.congratulation.PremiumStoreSuccessStateFragment
import com.peltaza.app.presentation.ui.fragments.store.feature.PremiumStoreFeatureFragment
import com.peltaza.app.presentation.ui.fragments.store.offer.PremiumStoreOfferFragment
import com.peltaza.app.presentation.ui.fragments.store.util.PremiumStoreAnalytics
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.viper.BasePresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONObject
import org.jetbrains.anko.support.v4.withArguments

class PremiumStorePresenter(
    private var apiService: ApiService,
    private var trackService: TrackService
) : BasePresenter<PremiumStoreView, Router>(),
    CoroutineScope,
    PremiumStoreAdapter.Listener {

    /**
     * A getter rather than a stored value, so it reads cancelableScope on each access and the
     * later declaration order does not matter.
     */
    override val coroutineContext: CoroutineContext get() = cancelableScope.coroutineContext

    private val cancelableScope = CancelableCoroutineScope(
        this::class.java.simpleName
    )

    override fun detachView() {
        // Detaches the scope behind coroutineContext before the base class drops the view, so
        // launches made here are tied to the view's lifetime.
        cancelableScope.detachCoroutineScope()
        super.detachView()
    }

    /**
     * Null means the store was opened without a specific purchase context; it feeds both the
     * auto-open mapping in init and the ARG_TAG_IS_OPEN_FROM_LIMIT argument.
     */
    var purchaseContext: Int? = null
    var listener: PremiumStoreFragment.Listener? = null
    var congratulationListener: PremiumStoreSuccessStateFragment.Listener? = null
    var buttonsConfig: PremiumStoreSuccessStateFragment.ButtonsConfig? = null

    /**
     * One-shot flag: the feature page is auto-opened at most once, even though init reruns after
     * each purchase.
     */
    private var canOpenFeaturePageOnStart = true

    private val analytics: PremiumStoreAnalytics by lazy { PremiumStoreAnalytics(trackService) }

    /**
     * Kept so onFeatureClick can pass every feature to the feature page, not only the clicked one.
     */
    var response: PremiumStoreResponse? = null
    private val adapterItems = arrayListOf<PremiumStoreAdapter.Item>()
    /**
     * The adapter wraps adapterItems itself, so refilling that list in init changes what this same
     * adapter shows.
     */
    private val adapter = PremiumStoreAdapter(adapterItems, this)

    fun onCloseButtonClick() {
        analytics.trackEvent(EVENT_CLOSE_BTN_CLICK)

        // Pops every page pushed under the shared stack name before telling the listener.
        router?.clearStackByName(PREMIUM_STORE_FRAGMENT_STACK)
        listener?.onClose()
    }

    private suspend fun fetchPremiumStore(): Result<PremiumStoreResponse> {
        // execute() blocks the calling thread; init calls this from Dispatchers.IO.
        val response = apiService.premiumStore.execute()

        return withContext(Dispatchers.IO) {
            synchronized(this) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A body that is neither BaseModel nor ResponseBody falls through to a generic
                    // app error.
                    when (body) {
                        is BaseModel -> {
                            // A successful HTTP status can still carry an error field, which
                            // becomes a failure.
                            if (body.error != null) {
                                Result.failure<PremiumStoreResponse>(ErrorResponse(body.error))
                            } else {
                                Result.success(body as PremiumStoreResponse)
                            }
                        }
                        is ResponseBody -> {
                            // An OkHttp body can be read only once, so the text is kept and used
                            // both for the error check and to rebuild the body.
                            val content = body.string()
                            // Text that is not valid error JSON gives null here, so it is treated
                            // as no error instead of throwing.
                            val errorResponse = try {
                                GsonProvider.gson.fromJson(content, ErrorResponse::class.java)
                            } catch (e: Throwable) {
                                null
                            }
                            if (errorResponse?.error != null) {
                                Result.failure<PremiumStoreResponse>(errorResponse)
                            } else {
                                Result.success(
                                    ResponseBody.create(body.contentType(), content) as PremiumStoreResponse
                                )
                            }
                        }
                        else -> Result.failure<PremiumStoreResponse>(ErrorResponse.getAppErrorResponse())
                    }
                } else {
                    // Non-2xx replies must look like {"error":{"message":...}}; a missing error
                    // body, bad JSON or missing keys all end in the catch as an API error.
                    try {
                        val jObjError = JSONObject(response.errorBody()!!.string())
                        Result.failure<PremiumStoreResponse>(
                            ErrorResponse.getTextErrorResponse(
                                jObjError.getJSONObject("error").getString("message")
                            )
                        )
                    } catch (e: Exception) {
                        Result.failure<PremiumStoreResponse>(ErrorResponse.getApiErrorResponse(e))
                    }
                }
            }
        }
    }

    fun init() {
        launch(Dispatchers.IO) {
            try {
                val result: Result<PremiumStoreResponse> = fetchPremiumStore()

                if (result.isSuccess()) {
                    val response = result.get()

                    this@PremiumStorePresenter.response = response

                    // Cleared first so a rerun after a purchase does not duplicate rows.
                    adapterItems.clear()
                    // The offer bundle, when present, is always the first row.
                    response.bundle?.let {
                        adapterItems.add(PremiumStoreAdapter.Item.OfferBundle(it))
                    }
                    // Features show the buy-more icon only when there is no bundle row.
                    response.features?.forEach {
                        adapterItems.add(
                            PremiumStoreAdapter.Item.Feature(it, showBuyMoreIcon = response.bundle == null)
                        )
                    }

                    val featureToOpen = purchaseContext.takeIf { canOpenFeaturePageOnStart }
                        ?.let {
                            // Purchase context codes mapped to store feature keys
                            val chosenFeatureKey = when (it) {
                                18 -> "respin"

                                // For example, purchaseContext 30 gives "boost" and then the
                                // feature whose key is "boost"; a code not listed here gives null
                                // and no page opens.
                                4, 29, 31, 32, 33, 34, 35 -> "chat_request"

                                76 -> "recommended_profile"

                                3 -> "rollback"

                                7, 30, 44 -> "boost"

                                6, 26, 53, 63, 64, 66, 68 -> "unblur"

                                65 -> "major_crush"

                                41 -> "compatibility"

                                55 -> "stream_coins"

                                57 -> "stream_boosts"

                                70 -> "unlimited_swipes"

                                101 -> "crowd"

                                else -> null
                            }

                            // A mapped key whose feature is missing from the response also gives
                            // null.
                            chosenFeatureKey?.let { response.features?.find { it.key == chosenFeatureKey } }
                        }

                    withContext(Dispatchers.Main) {
                        // The flag is checked again on the main thread, where it is also cleared.
                        if (featureToOpen != null && canOpenFeaturePageOnStart) {
                            canOpenFeaturePageOnStart = false

                            onFeatureClick(featureToOpen)
                            // The list is shown only after this pause, behind the feature page
                            // that was just pushed.
                            delay(DELAY_TO_SHOW_FEATURE_PAGE_FOR_SPECIFIC_LIMIT)
                        }

                        mvpView?.showStoreItems(adapter)
                    }
                } else {
                    mvpView?.showStoreRequestError()

                    // The original error may be null; it is passed to the logger as is.
                    AnalyticsLogger.logException(result.errorResponseOrNull()?.originalError)
                }
            } catch (e: Throwable) {
                // Catches anything thrown while fetching or building rows, including errors raised
                // by fetchPremiumStore.
                withContext(Dispatchers.Main) {
                    mvpView?.showStoreRequestError()
                }

                AnalyticsLogger.logException(e)
            }
        }
    }

    override fun onFeatureClick(feature: PremiumStoreResponse.PremiumFeature) {
        // Before the store has loaded, the page gets an empty feature list.
        val allFeatures = response?.features ?: arrayListOf()
        // A successful purchase reloads the store, so rows reflect the new state.
        val onSuccessPurchaseListener = { init() }

        router?.let {
            val purchasedFromSpecificIntent = purchaseContext != null
            // Read once here, so the fragment gets the values set at click time.
            val buttonsConfig = buttonsConfig
            val congratulationListener = congratulationListener

            it.stackFragment(
                PREMIUM_STORE_FRAGMENT_STACK,
                PremiumStoreFeatureFragment().apply {
                    arguments = Bundle().apply {
                        putParcelableArrayList("ARG_TAG_FEATURES", allFeatures)
                        putParcelable("ARG_TAG_SELECTED_FEATURE", feature)
                        putBoolean("ARG_TAG_IS_OPEN_FROM_LIMIT", purchasedFromSpecificIntent)
                        putParcelable(
                            "ARG_TAG_CONGRATULATION_SCREE_BUTTONS_CONFIG",
                            buttonsConfig
                        )
                    }
                    this.onSuccessPurchaseListener = onSuccessPurchaseListener
                    this.congratulationListener = congratulationListener
                },
                true
            )
        }
    }

    override fun onOfferBundleClick(offerBundle: PremiumStoreResponse.OfferBundle) {
        // As with features, a purchased bundle triggers a full reload through init.
        val onSuccessPurchaseListener = { init() }

        router?.stackFragment(
            PREMIUM_STORE_FRAGMENT_STACK,
            PremiumStoreOfferFragment()
                .withArguments("ARG_TAG_OFFER_BUNDLE" to offerBundle)
                .apply {
                    this.onSuccessPurchaseListener = onSuccessPurchaseListener
                },
            true
        )
    }

    companion object {
        /**
         * Shared by onCloseButtonClick and both page pushes, so closing removes every page opened
         * from this store.
         */
        const val PREMIUM_STORE_FRAGMENT_STACK = "premiumStoreFragmentStack"

        private const val EVENT_CLOSE_BTN_CLICK = "click_premiumStore_close"

        private const val DELAY_TO_SHOW_FEATURE_PAGE_FOR_SPECIFIC_LIMIT = 400L
    }
}
