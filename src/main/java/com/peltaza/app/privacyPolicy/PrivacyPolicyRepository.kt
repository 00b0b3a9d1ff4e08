/*
 * Fetches the privacy policy and sends button clicks and SDK agreements through the API. Every
 * call goes through request, which turns a server-reported error, a payload failing validate() or
 * a thrown exception into a failed Result. Reads then go through mapValid, which builds a domain
 * value from a valid response and passes failures along. submitSdkAgreements instead passes its
 * result to maybeThrow and returns nothing.
 */
package com.peltaza.app.privacyPolicy

import com.peltaza.app.common.data.BaseModel
import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.error.InvalidDataThrowable
import com.peltaza.app.common.remote.maybeThrow
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.LegalPrivacySection
import com.peltaza.app.presentation.ui.fragments.me.settings.legal.preferences.SdkItem
import com.peltaza.app.settings.notifications.data.api.EmptyResponse

class PrivacyPolicyRepository(
    val api: PrivacyPolicyApi
) {

    /**
     * Missing type, title or text strings become empty, and a missing button list becomes an empty
     * list, so the entity holds no nulls.
     */
    suspend fun getPrivacyPolicy(): Result<PrivacyPolicyEntity> =
        request { api.getPrivacyPolicy() }.mapValid { response: PrivacyPolicyResponse ->
            PrivacyPolicyEntity(
                type = response.type.orEmpty(),
                title = response.title.orEmpty(),
                text = response.text.orEmpty(),
                buttons = response.buttons.orEmpty().map {
                    ButtonEntity(
                        title = it.title.orEmpty(),
                        style = it.style.orEmpty(),
                        type = it.type ?: 0,
                        track = it.track.orEmpty()
                    )
                }
            )
        }

    suspend fun submitButtonClick(buttonId: Int): Result<Unit> =
        request { api.submitPolicyButtonClick(buttonId) }.mapValid { _: EmptyResponse -> Unit }

    suspend fun submitSdkAgreements(sdks: List<SdkItem>) {
        request {
            // Ids are sent as one comma-joined string, for example ids 3 and 7 become "3,7".
            api.submitSdkAgreements(sdks.joinToString(",") { it.id.toString() })
        }.maybeThrow()
    }

    suspend fun submitAgreementsForAllSdk() {
        val items = arrayListOf<SdkItem>()
        // Items from every section type are gathered in enum order, with duplicates kept.
        LegalPrivacySection.Type.values().forEach { type ->
            items.addAll(type.sdkItemsForType)
        }

        submitSdkAgreements(items)
    }
}

// Runs an API call; a reported error, an invalid payload or any thrown error becomes a failure.
private inline fun <T : BaseModel> request(call: () -> T): Result<T> = try {
    val response = call()
    val error = response.error
    if (error != null) {
        Result.failure(ErrorResponse(error))
    } else {
        // The exception is caught below, so a payload failing validation also ends as a failed
        // Result.
        if (!response.validate()) throw InvalidDataThrowable()
        Result.success(response)
    }
} catch (e: Throwable) {
    Result.failure(e)
}

// Maps a valid response to a domain value, passing failures through.
private inline fun <T : BaseModel, R : Any> Result<T>.mapValid(transform: (T) -> R): Result<R> {
    // The failure is rebuilt from errorResponse() instead of being returned unchanged.
    if (isFailure()) return Result.failure(errorResponse())
    val response = getOrNull()
    return when {
        response != null && response.validate() -> Result.success(transform(response))
        response?.error != null -> Result.failure(errorResponse())
        else -> Result.failure(InvalidDataThrowable())
    }
}
