/*
 * Turns a click on a header's see-all view into a listener call that carries that header's type.
 */
package com.peltaza.app.leaderboard.ui.adapter.viewholder

import android.view.View
import com.peltaza.app.leaderboard.data.remote.model.LeaderBoardInfo
import com.peltaza.app.leaderboard.ui.adapter.LeaderBoardAdapterResolver

class ClickableHeaderVHSeeAllAction(
    private val listener: LeaderBoardAdapterResolver.Listener,
    private val item: LeaderBoardInfo.Item.LeaderBoardHeaderTitle
) :
    (View) -> Unit {
    /**
     * The clicked view is ignored, and only the stored item's type is passed on.
     */
    override fun invoke(it: View) {
        listener.onClickSeeAll(item.type)
    }
}
