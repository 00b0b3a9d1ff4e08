/*
 * Claims a cash reward after logging a click, choosing one of two flows by a boolean flag stored
 * in preferences. With the flag set, the reward goes to the payment automation screen along with a
 * listener that reloads the model once the claim is done. Otherwise a localized confirm dialog is
 * posted, and its positive button claims the reward, opens support chat and reloads through init.
 * Events go out with postValue because this work runs on the IO dispatcher.
 */
package com.peltaza.app.streams.components.center.diamonds.presentation

import android.app.Activity
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.peltaza.app.R
import com.peltaza.app.common.utils.IO
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.feature.streams.StreamPrefs
import com.peltaza.app.streams.components.center.diamonds.data.model.MyDiamondsInfoModel
import com.peltaza.app.streams.components.payment.presentation.PaymentAutomationFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

fun MyDiamondsViewModel.confirmClaimCashReward(
    reward: MyDiamondsInfoModel.Reward.CashReward,
    activity: Activity
) {
    viewModelScope.launch(IO) {
        analytics.trackEvent(
            "click_myDiamondsRewardsCash_claim",
            hashMapOf(
                "rewardAmount" to reward.rewardAmount
            ).toJson()
        )

        // The new flow hands the claim over to the payment automation screen
        if (StreamPrefs.sharedPreferences.getBoolean("newDiamondsFlow", false)) {
            // The listener calls init on this ViewModel, so the screen refreshes after the
            // automation screen reports a claim.
            val listener = object : PaymentAutomationFragment.Listener {
                override fun onRewardClaimed() {
                    init()
                }
            }

            navigationEventEmitter.postValue(
                MyDiamondsViewModel.NavigationEvent.OpenPaymentAutomation(
                    reward = reward,
                    listener = listener
                )
            )
        } else {
            // The title takes rewardAmount and then requiredDiamonds, and this argument order must
            // match the placeholders in the string resource.
            val title = getApplication<Application>().getString(
                R.string.my_diamonds_confirm_claim_cash_dialog_title,
                reward.rewardAmount,
                reward.requiredDiamonds
            )
            val description = getApplication<Application>()
                .getString(R.string.my_diamonds_confirm_claim_cash_dialog_desc, reward.diamondsCount)
            val positiveButtonText = getApplication<Application>().getString(
                R.string.my_diamonds_confirm_claim_cash_dialog_positive_btn_text,
                reward.rewardAmount
            )
            val negativeButtonText = getApplication<Application>().getString(R.string.cancel)
            // The dialog callback holds only a weak reference, so a pending dialog does not keep
            // the Activity alive; the reference is checked again before use.
            val activityRef = WeakReference(activity)

            navigationEventEmitter.postValue(
                MyDiamondsViewModel.NavigationEvent.OpenClaimConfirmDialog(
                    title = title,
                    description = description,
                    positiveButtonText = positiveButtonText,
                    negativeButtonText = negativeButtonText,
                    onPositiveClick = {
                        analytics.trackEvent(
                            "click_myDiamondsRewardsCashClaim_confirm",
                            hashMapOf(
                                "rewardAmount" to reward.rewardAmount
                            ).toJson()
                        )

                        viewModelScope.launch(IO) {
                            // Lets the UI show that the request is in progress before the pause
                            // and the network call.
                            eventEmitter.postValue(MyDiamondsViewModel.Event.RewardRequestStartProcessing)

                            // Fixed one-second pause before the claim request is sent.
                            delay(1000L)

                            val result = repository.claimCashReward(reward.id)

                            // On failure the server message, or "Error" when there is none, is
                            // toasted and the model is not reloaded.
                            if (result.isFailure()) {
                                val response = result.errorResponseOrNull()
                                eventEmitter.postValue(
                                    MyDiamondsViewModel.Event.ShowToast(
                                        response?.error?.message ?: "Error"
                                    )
                                )
                                return@launch
                            }

                            val currentActivity = activityRef.get()
                            // Support chat needs a live Activity: if it was collected, is
                            // finishing or is destroyed, the chat is skipped but the reload below
                            // still runs.
                            if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                                openChatWithSupportInternal(currentActivity)
                            }
                            // Reloads the model so the screen shows the state after the claim.
                            init()
                        }
                    },
                    onNegativeClick = {
                        analytics.trackEvent(
                            "click_myDiamondsRewardsCashClaim_cancel",
                            hashMapOf(
                                "rewardAmount" to reward.rewardAmount
                            ).toJson()
                        )
                    }
                )
            )
        }
    }
}
