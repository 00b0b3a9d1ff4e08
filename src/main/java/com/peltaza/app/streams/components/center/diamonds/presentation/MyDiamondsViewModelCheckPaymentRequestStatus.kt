/*
 * Asks the payments repository to send a support message for a payment request, and opens the
 * support chat only on success.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.app.Activity
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import kotlinx.coroutines.launch

fun MyDiamondsViewModel.checkPaymentRequestStatus(
    request: MyDiamondsInfoModel.PaymentRequest,
    activity: Activity
) {
    viewModelScope.launch(IO) {
        val result = paymentsRepository.sendSupportMessage(request.id)

        // A failure shows nothing to the user.
        if (result.isSuccess()) {
            openChatWithSupportInternal(activity)
        }
    }
}
