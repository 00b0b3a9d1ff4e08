/*
 * Declares the calls a search dialog view must handle: errors, recent results, progress, empty
 * state, closing.
 */
package com.peltaza.app.presentation.ui.fragments.dialog.search

import com.peltaza.app.viper.View

interface DialogSearchView : View {
    fun showError()

    fun showRecentSearchResults()

    fun hideProgress()

    fun emptyList()

    fun hideEmptyState()

    fun close()
}
