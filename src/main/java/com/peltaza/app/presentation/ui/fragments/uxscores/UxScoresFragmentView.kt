/*
 * View contract through which the presenter shows one survey screen, tagged with its test id.
 */
package com.peltaza.app.presentation.ui.fragments.uxscores

import com.peltaza.app.data.model.pojo.uxscores.UxScoresResponse
import com.peltaza.app.viper.View

interface UxScoresFragmentView : View {
    fun showScreen(testid: Int, screen: UxScoresResponse.UxScoresScreen)
}
