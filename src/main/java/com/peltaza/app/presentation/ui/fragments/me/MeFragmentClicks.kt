package com.peltaza.app.presentation.ui.fragments.me

import android.view.View
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.ui.LeaderBoardFragment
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

/** Opens the owner's leaderboard on a tab: 0 followers, 1 following, 2 gifters. */
class OpenCounterFragment(private val fragment: MeFragment) {
    fun open(tab: Int) {
        (fragment.activity as? Router)?.stackFragment(
            LeaderBoardFragment.newInstance(
                LeaderBoardCategoryEntity.UserType.PROFILE,
                LeaderBoardRepository.LeadrboardType.PROFILE_LEADERBOARD,
                tab
            ),
            true
        )
    }
}

class FollowersClick(private val openCounter: OpenCounterFragment) : View.OnClickListener {
    override fun onClick(v: View?) = openCounter.open(0)
}

class FollowingClick(private val openCounter: OpenCounterFragment) : View.OnClickListener {
    override fun onClick(v: View?) = openCounter.open(1)
}

class GiftersClick(private val openCounter: OpenCounterFragment) : View.OnClickListener {
    override fun onClick(v: View?) = openCounter.open(2)
}

/** The roulette button; it opens the roulette only while the roulette is active. */
class MeFragmentSetRouletteButton1(private val fragment: MeFragment, private val isActive: Boolean) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (isActive) fragment.viewModel.navigationEmitter.value = MeNavigationEvent.OpenRoulette
    }
}
