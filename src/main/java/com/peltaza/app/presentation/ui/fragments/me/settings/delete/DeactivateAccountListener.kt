/*
 * Handles the result of the deactivate-account request that DeleteFragment sends when its hide
 * switch is checked. On success it stacks DeactivateAccountFragment through the host activity's
 * Router, passing a callback that unchecks the switch. On failure it shows an error toast.
 */
package com.peltaza.app.presentation.ui.fragments.me.settings.delete

import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.remote.middlware.RequestModelListener
import com.peltaza.app.presentation.ui.routing.Router
import com.peltaza.app.presentation.ui.utils.ui.UiUtils
import okhttp3.ResponseBody

class DeactivateAccountListener constructor(private val deleteFragment: DeleteFragment) :
    RequestModelListener<ResponseBody> {

    override fun onSuccess(response: ResponseBody) {
        // The response can arrive after the fragment has been detached, and the activity cast
        // below needs an attached fragment.
        if (!deleteFragment.isAdded) return
        (deleteFragment.activity as Router).stackFragment(DeactivateAccountFragment.newInstance({
            deleteFragment.switchHide.isChecked = false
        }))
    }


    override fun onFailure(error: ErrorResponse) {
        if( deleteFragment.isAdded)
        UiUtils.showErrorToast(deleteFragment.context, error)
    }
}
