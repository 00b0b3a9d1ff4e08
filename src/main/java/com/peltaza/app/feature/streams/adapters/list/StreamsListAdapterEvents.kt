/*
 * The actions a stream list reports: filters, leaderboard, going live, stream and affiche taps,
 * and affiche swipes. StreamClickHandler is what calls onStreamClick.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import com.peltaza.app.feature.streams.entity.AfficheEntity
import com.peltaza.app.feature.streams.entity.StreamInfo

interface StreamsListAdapterEvents {
    fun onFiltersClick()
    fun onLeaderBoardClick()
    fun goLiveClicked()
    fun onStreamClick(info: StreamInfo, view: View)
    fun onAfficheClick(item: AfficheEntity)
    fun onAfficheSwipe()
}
