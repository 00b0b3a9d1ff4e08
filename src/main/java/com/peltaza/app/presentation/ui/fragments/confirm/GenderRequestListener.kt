/*
 * Handles the outcome of a request started from GenderPromptMultipleFragment. Errors go to the
 * fragment's handleApiError. On success it saves the looking-for filter through finderService in
 * the fragment's lifecycleScope, tracks an event and notifies the fragment's listener. Save
 * errors, whether thrown or mapped, return to handleApiError on the Main dispatcher.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import androidx.lifecycle.lifecycleScope
import com.peltaza.app.auth.presentation.AuthActivity
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.data.model.Gender
import com.peltaza.app.common.remote.middlware.RequestListener
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.Main
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.presentation.ui.activities.FragmentContainerActivity
import com.peltaza.app.presentation.ui.routing.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GenderRequestListener(
    private val fragment: GenderPromptMultipleFragment
) : RequestListener() {

    override fun onFailure(response: ErrorResponse) {
        fragment.handleApiError(response)
    }

    override fun onSuccess(data: String?) {
        // Matches each Gender by the string form of its type. A null fragment.gender falls back to
        // Gender.NONE.string(), and when nothing matches the result is Gender.NONE.
        val genderRes =
            Gender.values().find { it.type.toString() == (fragment.gender ?: Gender.NONE.string()) } ?: Gender.NONE
        // joinToString uses its default ", " separator, so a lookingFor of [a, b] becomes "a, b".
        val requestParams =
            mapOf("looking_for_gender" to fragment.lookingFor.joinToString())
        fragment.lifecycleScope.launch(IO) {
            val response = try {
                fragment.finderService.saveFilter(requestParams)
            } catch (e: Throwable) {
                // A thrown error (no network, say) is logged and handled on Main as a refused save.
                AnalyticsLogger.logException(e)
                withContext(Main) { fragment.handleApiError(ErrorResponse.getApiErrorResponse(e)) }
                return@launch
            }
            val result = withContext(Dispatchers.IO) {
                GenderResponseMapper(response).map(this)
            }
            if (result.isFailure()) {
                // A failed result that carries no error response is dropped without telling the
                // fragment.
                val error = result.errorResponseOrNull() ?: return@launch
                withContext(Main) {
                    fragment.handleApiError(error)
                }
            }
        }
        // Tracking and the listener call run right after the launch, before the save finishes, so
        // they fire even if the save later fails.
        fragment.trackService.trackEvent(
            "sympathy_filters_set",
            requestParams.toJson()
        )
        // All three branches call isEdited with true. Only an activity that is neither
        // AuthActivity nor FragmentContainerActivity also has its fragment stack cleared, and only
        // when it is a Router. A detached fragment gets no callback.
        fragment.activity?.let { activity ->
            when (activity) {
                is AuthActivity -> {
                    fragment.listener?.isEdited(genderRes, true)
                }
                is FragmentContainerActivity -> {
                    fragment.listener?.isEdited(genderRes, true)
                }
                else -> {
                    fragment.listener?.isEdited(genderRes, true)
                    (activity as? Router)?.clearStackFragment()
                }
            }
        }
    }
}
