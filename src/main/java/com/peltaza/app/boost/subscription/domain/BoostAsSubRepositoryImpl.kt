/*
 * Turns the subscription boost API's responses into Result values for the boost screens and the
 * boost results list. Each method calls one BoostAsSubscriptionApiService endpoint inside
 * try/catch, so network errors, a non-null error field in the body and failed validate() checks
 * all come back as failures instead of being thrown. getBoostState then reads the loose JSON data
 * object according to viewType and builds a SubBoostScreen through BoostAsSubMapper; activate
 * reports whether the returned boost state is complete; getResults converts center events into
 * list items. The class keeps no state between calls beyond the injected service.
 */
package com.peltaza.app.boost.subscription.domain

import com.peltaza.app.boost.data.SubBoostScreen
import com.peltaza.app.boost.data.mapper.BoostAsSubMapper
import com.peltaza.app.boost.remote.response.SubBoostStateResponse
import com.peltaza.app.boost.remote.response.UserHandyBoostResponse
import com.peltaza.app.boost.remote.response.UserHandyBoostStateResponse
import com.peltaza.app.center.adapters.items.CenterEventItem
import com.peltaza.app.center.data.CenterEvent
import com.peltaza.app.center.data.CenterEventResponse
import com.peltaza.app.center.data.CenterEventsType
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.google.gson.JsonNull

class BoostAsSubRepositoryImpl(
    private val apiService: BoostAsSubscriptionApiService,
) : BoostAsSubRepository {

    override suspend fun getBoostState(): Result<SubBoostScreen> {
        val result: Result<SubBoostStateResponse> = try {
            val response = apiService.getBoostState()
            // A non-null error field wins even if the rest of the body is filled in.
            if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else {
                // Thrown here so the catch below turns it into a failure like any network error.
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (result.isFailure()) {
            // Re-wraps the failure as a Result of the screen type, using the error from
            // result.errorResponse().
            return Result.failure(result.errorResponse())
        }

        val response = result.getOrNull()
        if (response == null || !response.validate()) {
            return when {
                response?.error != null -> Result.failure(result.errorResponse())
                else -> Result.failure(InvalidDataThrowable())
            }
        }

        // Unknown view types or incomplete data map to a null screen
        var screen: SubBoostScreen? = null
        // Any exception while reading data, such as asString or getAsJsonObject on a value of the
        // wrong JSON type, is logged and leaves screen null, so the call returns notFound rather
        // than a failure.
        try {
            val data = response.data
            when (response.viewType) {
                1 -> {
                    // The JsonNull check turns an explicit JSON null into Kotlin null instead of
                    // throwing; a missing key already gives null from get.
                    val title = data.get("title")?.let { if (it is JsonNull) null else it.asString }
                    val subtitle = data.get("subtitle")?.let { if (it is JsonNull) null else it.asString }
                    val buttonTitle = data.get("buttonTitle")?.let { if (it is JsonNull) null else it.asString }
                    val bundle = data.getAsJsonObject("bundle")?.let { BoostAsSubMapper.mapBundle(it) }
                    val trialBundle = data.getAsJsonObject("trialBundle")?.let { BoostAsSubMapper.mapBundle(it) }
                    // Both bundles are required; for example, data with a bundle but no
                    // trialBundle yields notFound.
                    if (bundle != null && trialBundle != null) {
                        screen = SubBoostScreen.BoostPurchaseTrialV1(title, subtitle, buttonTitle, bundle, trialBundle)
                    }
                }
                3 -> {
                    // Missing or null title and subtitle become empty strings here, unlike
                    // viewType 1 where they stay null.
                    val title = data.get("title")?.let { if (it is JsonNull) null else it.asString } ?: ""
                    val subtitle = data.get("subtitle")?.let { if (it is JsonNull) null else it.asString } ?: ""
                    val performance = data.get("performance")?.let {
                        if (it is JsonNull) null else BoostAsSubMapper.mapBoostPerformance(it.asJsonObject)
                    }
                    val buttonTitle = data.get("buttonTitle")?.let { if (it is JsonNull) null else it.asString }
                    // Missing or null isUpgradeFlow counts as false.
                    val isUpgradeFlow = data.get("isUpgradeFlow")?.let { if (it is JsonNull) false else it.asBoolean } ?: false
                    val bundle = data.getAsJsonObject("bundle")?.let { BoostAsSubMapper.mapBundle(it) }
                    if (bundle != null) {
                        screen = SubBoostScreen.BoostUpgrade(title, subtitle, performance, buttonTitle, bundle, isUpgradeFlow)
                    }
                }
                4 -> {
                    // Re-serializes the whole data object and parses it with the mapper's Gson
                    // into the typed handy boost model.
                    val handyBoostResponse = BoostAsSubMapper.gson.fromJson(data.toString(), UserHandyBoostResponse::class.java)
                    screen = BoostAsSubMapper.mapHandyBoost(handyBoostResponse)
                }
            }
        } catch (e: Throwable) {
            AnalyticsLogger.logException(e)
        }
        return screen?.let { Result.success(it) } ?: Result.notFound()
    }

    override suspend fun activate(): Result<Boolean> {
        val result: Result<UserHandyBoostStateResponse> = try {
            val response = apiService.activateBoost()
            if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }

        if (result.isFailure()) {
            return Result.failure(result.errorResponse())
        }

        val response = result.getOrNull()
        return when {
            // The value passed is always true, since validate has just passed.
            response != null && response.validate() -> Result.success(response.validate())
            response?.error != null -> Result.failure(result.errorResponse())
            else -> Result.failure(InvalidDataThrowable())
        }
    }

    override suspend fun getResults(type: CenterEventsType): Result<List<CenterEventItem>> {
        return try {
            // Sends the event type's type value as contentType.
            val response = apiService.getBoostResults(contentType = type.type)
            val result: Result<CenterEventResponse> = if (response.error != null) {
                Result.failure(ErrorResponse(response.error))
            } else {
                if (!response.validate()) throw InvalidDataThrowable()
                Result.success(response)
            }

            // Falls back to an empty list when the result failed or carried no items.
            val items: List<CenterEvent> = result.getOrNull()?.items ?: emptyList()

            if (result.isSuccess()) {
                Result.success(
                    items.map {
                        CenterEventItem.CenterItem(
                            itemId = it.id,
                            ts = it.ts,
                            eventType = it.type,
                            read = it.read,
                            user = it.user,
                            msg = it.msg,
                            deeplink = it.deeplink,
                            isBlur = it.isBlur,
                            action = it.action,
                            eventSource = it.eventSource,
                            matchExpireTime = it.matchExpireTime,
                            boost = it.boost ?: false,
                            sourceMask = it.sourceMask,
                        )
                    }
                )
            } else {
                Result.failure(result.errorResponseOrNull())
            }
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
