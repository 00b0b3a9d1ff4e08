/*
 * Loads the expired-match list for the view and lets the user extend one match. fetch gets the
 * first page and fetchMore follows nextUrl; both check the response and pass it to
 * handleExpiredMatches, which stores the next URL and gives the items to the view.
 * extendExpiredMatch posts an extension and, on success, runs SuccessExtendExpiredMatchBlock,
 * while some server errors open a promo whose purchase runs RetryExpireMatchBlock. Every coroutine
 * here runs in cancelableScope, which attachCoroutineScope and detachView attach and detach.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.mvp

import android.content.Context
import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.data.model.pojo.matchexpire.ExpiredMatchesResponse
import com.peltaza.app.data.model.pojo.user.User
import com.peltaza.app.data.remote.ExpireMatchApi
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.coroutines.CancelableCoroutineScope
import com.peltaza.app.promo.PromoFactory
import com.peltaza.app.promo.interfaceimpl.OnTrialListenerImpl
import com.peltaza.app.viper.BasePresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpiredMatchesPresenter(context: Context,
                              val expireMatchApi: ExpireMatchApi,
                              trackService: TrackService,
                              promoFactory: PromoFactory)
    : BasePresenter<ExpiredMatchesView, Router>(), CoroutineScope {

    var context = context
    var trackService = trackService
    var promoFactory = promoFactory

    class Analytics(var trackService: TrackService) {
        /**
         * Also passed to showPromo and ThreadActivity.newInstance.
         */
        val pageView = "pageview_limitedMutualExpiredMatches"

        fun trackEvent(event: String) {
            trackService.trackEvent(
                event
            )
                .enqueue(TrackingRequestCallback)
        }
    }

    /**
     * Built on first access with the trackService held at that moment, so assigning trackService
     * later does not change the one Analytics uses.
     */
    val analytics by lazy { Analytics(trackService) }

    /**
     * Next-page URL from the last handled response; null leaves fetchMore nothing to load, and
     * fetch overwrites it, so a reload restarts paging.
     */
    var nextUrl: String? = null

    /**
     * True while a next-page request is running. fetchMore does nothing until it completes.
     */
    @Volatile
    private var isLoadingMore = false

    /**
     * nextUrl is stored even when items is null, so a page without items can still advance or end
     * paging; the view call runs on Dispatchers.Main because UI work must run on the main thread.
     */
    private suspend fun handleExpiredMatches(response: ExpiredMatchesResponse) {
        val items = response.items
        nextUrl = response.nextUrl
        if (items != null) {
            withContext(Dispatchers.Main) { mvpView?.onItemsLoaded(items) }
        }
    }

    fun clickBack() {
        analytics.trackEvent("click_limitedMutualExpiredMatches_back")
        router?.clearStackFragment()
    }

    fun attachCoroutineScope() {
        cancelableScope.attachCoroutineScope()
    }

    override fun detachView() {
        super.detachView()
        cancelableScope.detachCoroutineScope()
    }

    fun fetch() {
        launch {
            val result: Result<ExpiredMatchesResponse> = try {
                val response = expireMatchApi.getExpiredMatches(10)
                // An error in the body becomes an ErrorResponse failure; a body that fails
                // validate throws InvalidDataThrowable, which the catch turns into a failure like
                // any network exception.
                if (response.error != null) {
                    Result.failure(ErrorResponse(response.error))
                } else {
                    if (!response.validate()) {
                        throw InvalidDataThrowable()
                    }
                    Result.success(response)
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            // Failures leave the list and nextUrl unchanged.
            if (result.isSuccess()) {
                result.getOrNull()?.let { response -> handleExpiredMatches(response) }
            }
            result.errorResponseOrNull()
                ?.let { errorResponse ->
                    AnalyticsLogger.logException(errorResponse.originalError)
                }
        }
    }

    fun extendExpiredMatch(user: User) {
        // Both blocks are built before launch, so the promo listener and the success path share
        // the same user and success block.
        val successExtendExpiredMatchBlock = SuccessExtendExpiredMatchBlock(this, user)
        val retryExpireMatch = RetryExpireMatchBlock(this, user, successExtendExpiredMatchBlock)
        launch {
            val result: Result<String> = try {
                val body = expireMatchApi.expireMatch(user.id)
                try {
                    // The body is read once as text because the same string serves for the error
                    // check and as the success value.
                    val string = body.string()
                    var errorResponse: ErrorResponse? = null
                    try {
                        // For example, a body of {} parses to an ErrorResponse with a null error
                        // and counts as success, and so does a body that fails to parse.
                        errorResponse = GsonProvider.gson.fromJson<ErrorResponse>(string, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        // the body is not an error object
                    }
                    // a body carrying an error object counts as a failure
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(string)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    // Runs on every path once expireMatch has returned, including when reading the
                    // text throws.
                    body.close()
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess()) {
                result.getOrNull()?.let { successExtendExpiredMatchBlock() }
            }
            result.errorResponseOrNull()
                ?.let { errorResponse ->
                    router?.let { router ->
                        // code 1019 shows the promo; a completed purchase retries the extension
                        if (errorResponse.error?.code == 1019) {
                            promoFactory.showPromo(
                                router,
                                43,
                                analytics.pageView,
                                errorResponse.error?.promo,
                                object : OnTrialListenerImpl() {
                                    override fun onSuccessPurchase(isPurchase: Boolean) {
                                        retryExpireMatch()
                                    }

                                    // A subscription retries just as a purchase does, whatever
                                    // isPurchase holds.
                                    override fun onSuccessSubscribe(isPurchase: Boolean) {
                                        retryExpireMatch()
                                    }

                                })

                        } else {
                            // Any exception from building or showing the toast stays inside
                            // runCatching.
                            kotlin.runCatching {
                                Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                }
        }
    }

    fun fetchMore() {
        // The flag is set before launch, so a second call made before the first page returns
        // cannot request the same URL twice.
        if (isLoadingMore) return
        // Null before the first fetch and after a page with no next URL.
        nextUrl?.let { url ->
            isLoadingMore = true
            // invokeOnCompletion resets the flag whether the job completes, fails or is cancelled,
            // so a failed load does not block later calls.
            launch {
                val result: Result<ExpiredMatchesResponse> = try {
                    val response = expireMatchApi.getExpireMatchesMore(url)
                    if (response.error != null) {
                        Result.failure(ErrorResponse(response.error))
                    } else {
                        if (!response.validate()) {
                            throw InvalidDataThrowable()
                        }
                        Result.success(response)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                }
                if (result.isSuccess()) {
                    result.getOrNull()?.let { response -> handleExpiredMatches(response) }
                }
                result.errorResponseOrNull()
                    ?.let { errorResponse ->
                        AnalyticsLogger.logException(errorResponse.originalError)
                    }
            }.invokeOnCompletion { isLoadingMore = false }
        }
    }

    /**
     * Read on each access, so every launch takes cancelableScope's current context; that property
     * is set during construction, before any launch can call this getter.
     */
    override val coroutineContext: CoroutineContext
        get() = cancelableScope.coroutineContext

    private val cancelableScope = CancelableCoroutineScope("ExpiredMatchesPresenter")
}
