/*
 * Routes one View.OnClickListener type to ten screen actions: each public constructor pairs a
 * fixed integer id with its target, and onClick switches on that id, casts the target back and
 * runs the matching behaviour. Because the primary constructor is private, every id reaches
 * onClick together with the target type its branch casts to. Actions include back navigation,
 * dialog dismissal, flash cycling, subscription purchase, tracked uploads, account deactivation
 * and toggling a snooze switch.
 */
package com.peltaza.app.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.peltaza.app.R
import com.peltaza.app.common.SubscriptionConstants
import com.peltaza.app.common.owner.OwnerPrefs
import com.peltaza.app.common.remote.TrackingRequestCallback
import com.peltaza.app.common.remote.middlware.MiddlewareCallback
import com.peltaza.app.dialog.ui.MessagesOptionsBottomSheetDialog
import com.peltaza.app.feature.streams.fragments.BaseStreamStatisticFragment
import com.peltaza.app.gallery.camera.BaseCameraActivity
import com.peltaza.app.policy.tencent.TencentStorePolicyDialogFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.CancellationDiscountFragment
import com.peltaza.app.presentation.ui.activities.feedback.fragments.OnContinuePurchaseCallback
import com.peltaza.app.presentation.ui.fragments.confirm.prompt.steps.PromptPhotoFragment
import com.peltaza.app.presentation.ui.fragments.me.edit.EditProfileFragment
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeactivateResponseHandler
import com.peltaza.app.presentation.ui.fragments.me.settings.delete.DeleteLastFragment
import com.peltaza.app.settings.notifications.snooze.SwitchViewHolder
import com.otaliastudios.cameraview.controls.Flash

/**
 * Click listener shared by several screens; [classId] selects which action runs on [target].
 */
class MergedClickListener private constructor(
    val classId: Int,
    val target: Any
) : View.OnClickListener {

    /**
     * Ids 0 to 9 go one per constructor; a new target type needs an unused id and its own branch
     * before the final else, which otherwise catches it and casts to SwitchViewHolder.
     */
    constructor(appCompatActivity: AppCompatActivity) : this(0, appCompatActivity)

    constructor(messagesOptionsBottomSheetDialog: MessagesOptionsBottomSheetDialog) : this(1, messagesOptionsBottomSheetDialog)

    constructor(baseStreamStatisticFragment: BaseStreamStatisticFragment) : this(2, baseStreamStatisticFragment)

    constructor(baseCameraActivity: BaseCameraActivity) : this(3, baseCameraActivity)

    constructor(tencentStorePolicyDialogFragment: TencentStorePolicyDialogFragment) : this(4, tencentStorePolicyDialogFragment)

    constructor(cancellationDiscountFragment: CancellationDiscountFragment) : this(5, cancellationDiscountFragment)

    constructor(promptPhotoFragment: PromptPhotoFragment) : this(6, promptPhotoFragment)

    constructor(editProfileFragment: EditProfileFragment) : this(7, editProfileFragment)

    constructor(deleteLastFragment: DeleteLastFragment) : this(8, deleteLastFragment)

    constructor(switchViewHolder: SwitchViewHolder) : this(9, switchViewHolder)

    override fun onClick(view: View?) {
        when (classId) {
            0 -> {
                (target as AppCompatActivity).onBackPressed()
            }
            // Notifies the options listener with 0 if one is set, then dismisses; with no listener
            // the dialog is only dismissed.
            1 -> {
                val dialog = target as MessagesOptionsBottomSheetDialog
                val onMessagesOptionsShowListener = dialog.mOnMessagesOptionsShowListener
                onMessagesOptionsShowListener?.onOptionsDialogShow(0)
                dialog.dismiss()
            }
            2 -> (target as BaseStreamStatisticFragment).onCloseClick()
            // Cycles Off to On to Auto and back to Off, keeping flashState, the camera setting and
            // the label in step; the else branch covers FlashAuto and any other state, so an
            // unexpected state resets to Off.
            3 -> {
                val activity = target as BaseCameraActivity
                when (activity.flashState) {
                    is BaseCameraActivity.FlashState.FlashOff -> {
                        activity.flashState = BaseCameraActivity.FlashState.FlashOn
                        activity.cameraView.setFlash(Flash.ON)
                        activity.flashText.setText(activity.getString(R.string.camera_flash_on))
                    }
                    is BaseCameraActivity.FlashState.FlashOn -> {
                        activity.flashState = BaseCameraActivity.FlashState.FlashAuto
                        activity.cameraView.setFlash(Flash.AUTO)
                        activity.flashText.setText(activity.getString(R.string.camera_flash_auto))
                    }
                    else -> {
                        activity.flashState = BaseCameraActivity.FlashState.FlashOff
                        activity.cameraView.setFlash(Flash.OFF)
                        activity.flashText.setText(activity.getString(R.string.camera_flash_off))
                    }
                }
            }
            4 -> ActionClickListener(target as TencentStorePolicyDialogFragment).onClick(view)
            5 -> {
                val fragment = target as CancellationDiscountFragment
                // Without an sku nothing happens, neither tracking nor purchase.
                val sku = fragment.additional?.sku
                if (sku != null) {
                    // Falls back to -1 when no owner id is stored, and the purchase still goes
                    // ahead with that value.
                    val ownerId = OwnerPrefs.sharedPreferences.getLong("ownerId", -1L)
                    val trackKey = fragment.additional?.trackOnClickContinue?.key
                    // A missing track key skips only the event, not the purchase.
                    if (trackKey != null) {
                        fragment.trackService.trackEventAndCtx(trackKey, SubscriptionConstants.getTrackPurchaseCtx(22))
                            .enqueue(TrackingRequestCallback)
                    }
                    // Uses the same 22 as the tracking context above; when router is null the
                    // purchase does not start.
                    fragment.router?.buySubscribe(22, ownerId, sku, OnContinuePurchaseCallback(fragment))
                }
            }
            6 -> {
                val fragment = target as PromptPhotoFragment
                fragment.trackService.trackEvent("click_missingPhoto_continue").enqueue(TrackingRequestCallback)
                fragment.onUploadPhotoClick()
            }
            7 -> {
                val fragment = target as EditProfileFragment
                // Skipped entirely when router is null.
                fragment.router?.clearStackByName("EditProfileFragment")
            }
            8 -> {
                val fragment = target as DeleteLastFragment
                fragment.trackService.trackEvent("click_deleteStory_deactivate").enqueue(TrackingRequestCallback)
                // The response is handled through MiddlewareCallback by a
                // DeactivateResponseHandler that holds this fragment.
                val call = fragment.userApi.deactivateAccount()
                call.enqueue(MiddlewareCallback(DeactivateResponseHandler(fragment)))
            }
            else -> {
                val holder = target as SwitchViewHolder
                val checked = !holder.snoozeSwitch.isChecked
                holder.snoozeSwitch.isChecked = checked
                holder.snoozeSwitchListener.invoke(checked)
            }
        }
    }
}
