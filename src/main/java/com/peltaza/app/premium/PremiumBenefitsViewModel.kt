/*
 * Builds the premium benefits screen as a LiveData stream: screenData emits filler content, then
 * calls userApi, validates the response, maps it through the toUI extensions and emits it. Any
 * failure is logged and becomes an Error on uiStatesLiveData, the one-shot event stream
 * backPressed uses for Close.
 */
package com.peltaza.app.premium

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.peltaza.app.R
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.SingleLiveEvent
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.navigation.deeplink.DeeplinkResponse
import com.peltaza.app.common.presentation.BaseViewModel
import com.peltaza.app.data.remote.UserApi
import com.peltaza.app.owner.PersonalizedPromo
import java.text.SimpleDateFormat
import kotlinx.coroutines.CancellationException

class PremiumBenefitsViewModel(
        app: Application,
        val userApi: UserApi
) : BaseViewModel(app) {

    /**
     * Formats subscriptionTs in toUI; the pattern gives day, full month name and year in the
     * device's default locale.
     */
    val sdf = SimpleDateFormat("dd MMMM yyyy")
    val uiStatesLiveData = SingleLiveEvent<NavigationState>()

    /**
     * The fragment closes itself when it sees Close.
     */
    fun backPressed() {
        uiStatesLiveData.value = NavigationState.Close
    }

    /**
     * The liveData builder starts this block once the LiveData gets an active observer, so the
     * request is lazy and its emissions reach observers in order.
     */
    val screenData: LiveData<PremiumBenefitsScreenContent> = liveData {
        val placeholderHeader = PremiumBenefitsHeader("", "", "")
        val placeholderFeature = PremiumBenefitsFeature("boost", "", "")
        val placeholderFeatures = mutableListOf<PremiumBenefitsFeature>().apply {
            repeat(5) { add(placeholderFeature) }
        }

        val fakePromo = PersonalizedPromo(
                type = "live",
                color = "#6236ff",
                title = "Live Streams are here!",
                description = "Try going Live or join existing streams",
                deeplinkObject = DeeplinkResponse("stories_tab", Uri.EMPTY),
        )

        val placeholderList = listOf(fakePromo)
        // The first argument is true here and false in content built by toUI.
        val placeholdersData = PremiumBenefitsScreenContent(true,
                placeholderHeader,
                placeholderFeatures,
                placeholderList,
                placeholderFeatures)

        // insert placeholder content
        emit(placeholdersData)

        // load the response; a server error, invalid data or any thrown error becomes a failure
        val loaded = try {
            val response = userApi.loadPremiumBenefits()
            val error = response.error
            if (error != null) {
                Result.failure(ErrorResponse(error))
            } else {
                if (!response.validate()) {
                    throw InvalidDataThrowable()
                }
                Result.success(response)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }

        // Second pass over the outcome: a failure keeps its error response, a success is validated
        // again and mapped, and a null body becomes InvalidDataThrowable.
        val result = if (loaded.isFailure()) {
            Result.failure(loaded.errorResponse())
        } else {
            val data = loaded.getOrNull()
            if (data != null && data.validate()) {
                Result.success(data.toUI())
            } else if (data?.error != null) {
                Result.failure(loaded.errorResponse())
            } else {
                Result.failure(InvalidDataThrowable())
            }
        }

        // Only success emits, so after a failure observers keep the earlier content; the error's
        // detail message goes to uiStatesLiveData and its original throwable is logged.
        if (result.isSuccess()) {
            result.getOrNull()?.let { emit(it) }
        }
        result.errorResponseOrNull()?.let { e ->
            AnalyticsLogger.logException(e.originalError)
            uiStatesLiveData.postValue(NavigationState.Error(e.error?.detailMessage))
        }
    }

    /**
     * The header is null when userInfo, its avatar or its name is null; a null subscriptionTs
     * counts as 0, so since stays an empty string.
     */
    private fun PremiumBenefitsResponse.toUI(): PremiumBenefitsScreenContent {
        val header = userInfo?.let {

            // add since date only if it is present in response
            val since = if ((it.subscriptionTs ?: 0) > 0) {
                val preCalendarText = getString(R.string.common_member_since)
                val calendarText = sdf.format(it.subscriptionTs!!)
                "$preCalendarText $calendarText"
            } else ""

            PremiumBenefitsHeader(
                    it.avatar ?: return@let null,
                    it.name ?: return@let null,
                    since)
        }

        return PremiumBenefitsScreenContent(
                false,
                header,
                benefits?.mapNotNull { it.toUI() },
                personalizedPromo,
                myFeatures?.mapNotNull { it.toUI() }
        )
    }

    /**
     * Features with no title or type are dropped by the mapNotNull calls above; a missing value
     * becomes an empty string.
     */
    fun PremiumBenefitsResponse.PremiumBenefitsFeature.toUI(): PremiumBenefitsFeature? {
        if (title == null) {
            return null
        }
        if (type == null) {
            return null
        }

        return PremiumBenefitsFeature(
                type,
                title,
                value ?: ""
        )
    }
}
