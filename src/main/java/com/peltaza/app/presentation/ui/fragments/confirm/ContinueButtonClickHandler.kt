/*
 * Handles the continue tap on the gender prompt by hiding the button, showing an indeterminate
 * progress indicator and sending the chosen gender to the server. The reply goes to
 * GenderRequestListener, wrapped in MiddlewareResponseCallback.
 */
package com.peltaza.app.presentation.ui.fragments.confirm

import android.view.View
import android.widget.Button
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareResponseCallback
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.ui.gone
import com.peltaza.app.ui.visible

internal class ContinueButtonClickHandler(
    private val styledButton: Button,
    private val fragment: GenderPromptMultipleFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Nothing in this handler shows the button again.
        styledButton.gone()
        fragment.progress.isIndeterminate = true
        fragment.progress.visible()
        fragment.apiService.sendNewUserData(mapOf("gender" to fragment.gender))
            .enqueue(MiddlewareResponseCallback(GenderRequestListener(fragment)))

        // The tracking call is queued right after the gender request, whatever that request
        // returns. The lookingFor type values are joined with ", ".
        fragment.trackService.trackEvent(
            "click_registrationGenderPrompt_continue",
            mapOf(
                "identify as" to fragment.gender,
                "looking for" to fragment.lookingFor.joinToString()
            ).toJson()
        ).enqueue(TrackingRequestCallback)
    }
}
