/*
 * Callbacks raised by the ideas adapter: taps on an idea or its show-more link, vote clicks, and
 * carousel page selections.
 */
package com.peltaza.app.presentation.ui.adapters.recycle

import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.presentation.ui.fragments.me.ideas.tabs.VoteAction

interface IdeasFragmentRecyclerEventListener {
    fun onItemClick(idea: Ideas, position: Int)
    fun vote(voteAction: VoteAction, idea: Ideas, position: Int, paymentKey: String)
    fun selectCircleIndicator(index: Int)
}
