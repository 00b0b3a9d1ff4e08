/*
 * Callback through which GdprDialogPagerAdapter reports every link tapped in a page's text.
 */
package com.peltaza.app.presentation.ui.adapters.pagers.gdprView

interface GdprViewLister {
    fun onUrlClick(url: String)
}
