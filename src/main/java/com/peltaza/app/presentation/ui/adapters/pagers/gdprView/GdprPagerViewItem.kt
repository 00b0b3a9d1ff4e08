/*
 * Inflates fragment_gdpr_page into itself and exposes its text view, so GdprDialogPagerAdapter can
 * fill and linkify it for each page.
 */
package com.peltaza.app.presentation.ui.adapters.pagers.gdprView

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.peltaza.app.R

class GdprPagerViewItem(context: Context) : FrameLayout(context) {
    val mainText: TextView

    init {
        val rootView = LayoutInflater.from(context).inflate(R.layout.fragment_gdpr_page, this)
        mainText = rootView.findViewById(R.id.text)
    }
}
