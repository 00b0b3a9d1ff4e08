/*
 * Lets the presenter give the store screen an adapter or report a request error.
 */
package com.peltaza.app.presentation.ui.fragments.store.main

import com.peltaza.app.viper.View

interface PremiumStoreView : View {
    fun showStoreItems(adapter: PremiumStoreAdapter)
    fun showStoreRequestError()
}
