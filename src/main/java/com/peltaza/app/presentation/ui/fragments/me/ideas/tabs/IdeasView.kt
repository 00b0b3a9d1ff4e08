/*
 * Defines the screen callbacks the presenter drives: full list replacement, appended pages,
 * empty-state toggling, indicator moves and single-item refreshes.
 */
package com.peltaza.app.presentation.ui.fragments.me.ideas.tabs

import com.peltaza.app.data.model.pojo.ideas.Ideas
import com.peltaza.app.viper.View

interface IdeasView : View {

    fun onDataLoaded(data: List<Any>)

    fun showEmpty()

    fun hideEmpty()

    fun onMoreDataLoaded(data: List<Any>)

    fun updateCircleIndicator(from: Int, to: Int)

    fun updateIdeaItem(item: Ideas?, position: Int)

}
