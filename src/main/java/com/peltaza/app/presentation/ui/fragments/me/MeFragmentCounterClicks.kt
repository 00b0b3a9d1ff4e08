package com.peltaza.app.presentation.ui.fragments.me

import android.view.View
import com.peltaza.app.leaderboard.data.LeaderBoardRepository
import com.peltaza.app.leaderboard.data.db.entity.LeaderBoardCategoryEntity
import com.peltaza.app.leaderboard.ui.LeaderBoardFragment
import com.peltaza.app.presentation.ui.routing.Router

// The Me tab's counter clicks (followers, following, gifters), as ChangeObserver sets them on
// MeFragment's counters: each opens the owner's leaderboard on its tab.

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
