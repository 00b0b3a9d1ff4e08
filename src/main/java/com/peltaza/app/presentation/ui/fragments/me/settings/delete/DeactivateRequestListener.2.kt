package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils

import okhttp3.ResponseBody

internal class DeactivateRequestListener(private val fragment: DeleteQuoteFragment) :
    RequestModelListener {
    override fun onFailure(error: ErrorResponse) {
        if (fragment.isAdded) UiUtils.showErrorToast(fragment.context, error)
    }

    override fun onSuccess(data: Any) {
        // Any other payload type throws here, before the attachment check.
        data as ResponseBody
        if (!fragment.isAdded) return
        (fragment.activity as Router?)?.stackFragment(DeactivateAccountFragment.newInstance())
        // Logged only after a successful request while still attached.
        fragment.trackService.trackEvent("click_deleteQuote_deactivate").enqueue(TrackingRequestCallback)
    }

}
