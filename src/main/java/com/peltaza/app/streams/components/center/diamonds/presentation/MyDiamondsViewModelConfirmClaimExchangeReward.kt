/*
 * Claims an exchange reward: it logs a click, builds a confirm dialog from string resources and
 * posts it as a navigation event. The positive callback logs a confirm and sends the claim in a
 * new IO coroutine. On success it toasts and reloads through init, and on failure it toasts the
 * server message. The negative callback only logs a cancel event.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import kotlinx.coroutines.launch

fun MyDiamondsViewModel.confirmClaimExchangeReward(
    reward: MyDiamondsInfoModel.Reward.ExchangeReward
) {
    viewModelScope.launch(IO) {
        analytics.trackEvent(
            "click_myDiamondsExchange_claim",
            hashMapOf(
                "reward" to reward.title,
                "price" to reward.diamonds
            ).toJson()
        )

        // The title takes the diamond price first and then the reward title, matching the resource
        // placeholders.
        val title = getApplication<Application>().getString(
            R.string.my_diamonds_confirm_claim_exchange_dialog_title,
            reward.diamonds,
            reward.title
        )
        val description = getApplication<Application>()
            .getString(R.string.my_diamonds_confirm_claim_exchange_dialog_desc)
        val positiveButtonText = getApplication<Application>()
            .getString(R.string.my_diamonds_confirm_claim_exchange_dialog_positive_btn_text)
        val negativeButtonText = getApplication<Application>().getString(R.string.cancel)

        navigationEventEmitter.postValue(
            MyDiamondsViewModel.NavigationEvent.OpenClaimConfirmDialog(
                title = title,
                description = description,
                positiveButtonText = positiveButtonText,
                negativeButtonText = negativeButtonText,
                onPositiveClick = {
                    analytics.trackEvent(
                        "click_myDiamondsExchange_confirm",
                        hashMapOf(
                            "reward" to reward.title,
                            "price" to reward.diamonds
                        ).toJson()
                    )

                    viewModelScope.launch(IO) {
                        // Unlike the cash flow, no processing event and no delay come before this
                        // request.
                        val result = repository.claimExchangeReward(reward.id)

                        if (result.isFailure()) {
                            val response = result.errorResponseOrNull()
                            eventEmitter.postValue(
                                MyDiamondsViewModel.Event.ShowToast(
                                    response?.error?.message ?: "Error"
                                )
                            )
                            // Returning here skips both the success toast and the reload.
                            return@launch
                        }

                        eventEmitter.postValue(
                            MyDiamondsViewModel.Event.ShowToast(
                                getApplication<Application>().getString(R.string.success)
                            )
                        )

                        // Reloads the model so the screen reflects the claim.
                        init()
                    }
                },
                onNegativeClick = {
                    analytics.trackEvent(
                        "click_myDiamondsExchangeClaim_cancel",
                        hashMapOf(
                            "reward" to reward.title,
                            "price" to reward.diamonds
                        ).toJson()
                    )
                }
            )
        )
    }
}
