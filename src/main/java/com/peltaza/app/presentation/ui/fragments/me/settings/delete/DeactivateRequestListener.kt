package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import androidx.fragment.app.Fragment
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import okhttp3.ResponseBody

/**
 * The deactivate request of DeleteLastFragment and DeleteQuoteFragment. A reply can arrive after
 * the fragment is detached, so each callback returns early once it is no longer added.
 */
class DeactivateRequestListener(private val fragment: Fragment) : RequestModelListener<ResponseBody> {
    override fun onFailure(error: ErrorResponse) {
        if (!fragment.isAdded) return
        UiUtils.showErrorToast(fragment.context, error)
    }

    override fun onSuccess(response: ResponseBody) {
        // The hosting activity must implement Router, or this cast throws.
        if (!fragment.isAdded) return
        (fragment.activity as Router).stackFragment(DeactivateAccountFragment.newInstance())
        // The quote screen logs its deactivate only after a successful request while still attached.
        if (fragment is DeleteQuoteFragment) {
            fragment.trackService.trackEvent("click_deleteQuote_deactivate").enqueue(TrackingRequestCallback)
        }
    }
}
