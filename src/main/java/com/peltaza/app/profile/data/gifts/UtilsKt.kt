/*
 * Opens the profile gift shop dialog for a user and plays each received gift full screen over the
 * host activity. The view model comes from the "profile" qualifier with a ProfileGiftsUseCase
 * parameter, and showAndSubscribeToGifts finds the host activity before calling showGifts.
 */
@file:JvmName("UtilsKt")

package com.peltaza.app.profile.data.gifts

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.peltaza.app.common.data.model.SimpleUser
import com.peltaza.app.gifts.GiftUseCaseHolder
import com.peltaza.app.gifts.entity.StreamGiftSource
import com.peltaza.app.gifts.ui.FullscreenGiftBinder
import com.peltaza.app.gifts.ui.GiftsViewModel
import com.peltaza.app.ui.isAlive
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

fun Fragment.profileGiftsViewModel(): Lazy<GiftsViewModel> {
    val commonGiftsUseCase: ProfileGiftsUseCase by inject()
    // sharedViewModel scopes the instance to the host activity rather than to this fragment.
    return sharedViewModel<GiftsViewModel>(named("profile"), parameters = { parametersOf(GiftUseCaseHolder(commonGiftsUseCase)) })
}

fun ComponentActivity.profileGiftsViewModel(): Lazy<GiftsViewModel> {
    val commonGiftsUseCase: ProfileGiftsUseCase by inject()
    return viewModel<GiftsViewModel>(named("profile"), parameters = { parametersOf(GiftUseCaseHolder(commonGiftsUseCase)) })
}

fun LifecycleOwner.showAndSubscribeToGifts(user: SimpleUser, entity: StreamGiftSource, receiverAssets: Boolean) {
    when (this) {
        is FragmentActivity -> showGifts(profileGiftsViewModel().value, this, this, user, receiverAssets, entity)
        else -> {
            // A fragment that is detached has no activity, so nothing is shown.
            val activity = (this as Fragment).activity ?: return
            showGifts(profileGiftsViewModel().value, this, activity, user, receiverAssets, entity)
        }
    }
}

fun showGifts(
    giftsViewModel: GiftsViewModel,
    owner: LifecycleOwner,
    activity: FragmentActivity,
    user: SimpleUser,
    receiverAssets: Boolean,
    assetsType: StreamGiftSource
) {
    val f = ProfileGiftsFragment.newInstance(user, assetsType)
    f.openWithGifts()
    // Removes earlier observers for this owner, so repeated calls don't show one gift more than
    // once.
    giftsViewModel.receivedGift.removeObservers(owner)
    giftsViewModel.receivedGift.observe(owner) { gift ->
        FullscreenGiftBinder.showFullScreenGift(activity, gift, playSound = receiverAssets)
        // Dismisses only while the dialog is still alive, and state-loss dismissal also works
        // after the state is saved.
        if (gift.hideGiftShop && f.isAlive()) f.dismissAllowingStateLoss()
    }
    f.show(activity.supportFragmentManager, "gifts")
}
