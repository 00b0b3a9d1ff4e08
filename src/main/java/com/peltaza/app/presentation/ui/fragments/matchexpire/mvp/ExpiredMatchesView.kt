/*
 * Contract through which the expired-matches presenter hands the loaded list of expired-match
 * entries to its screen.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.mvp

import com.peltaza.app.data.model.pojo.matchexpire.UserMatchExpireDTO
import com.peltaza.app.viper.View
import java.util.ArrayList

interface ExpiredMatchesView : View {
    fun onItemsLoaded(items: ArrayList<UserMatchExpireDTO>)
}
