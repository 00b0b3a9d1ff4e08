package com.peltaza.app.presentation.ui.fragments.me

import android.view.View
import com.peltaza.app.presentation.ui.routing.Router

// The Me tab's click handlers, as ChangeObserver and GalleryActivityExternalSyntheticLambda2 set
// them on MeFragment's views: each one turns the click into a MeViewModel navigation event.

class OnShareClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.navigationEmitter.value = MeNavigationEvent.ShareProfile
    }
}

class OnAvatarClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.viewModel.openEditProfile()
}

class OnNameClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.viewModel.openEditProfile()
}

/** A long press on the name shows the debug info (user id, version, locale). */
class OnNameLongClick(private val fragment: MeFragment) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        fragment.viewModel.openDebugInfo()
        return true
    }
}

class OnSettingsClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.navigationEmitter.value = MeNavigationEvent.OpenSettings
    }
}

/** The online dot on the avatar: whether it shows is a setting. */
class UserOnlineClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.navigationEmitter.value = MeNavigationEvent.OpenSettings
    }
}

/** The plus on the avatar: add a photo. */
class EditPlusAvatarClick(private val fragment: MeFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.viewModel.addPhoto()
}

/** The roulette button; it opens the roulette only while the roulette is active. */
class MeRouletteButtonClick(private val fragment: MeFragment, private val isActive: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isActive) fragment.viewModel.navigationEmitter.value = MeNavigationEvent.OpenRoulette
    }
}
