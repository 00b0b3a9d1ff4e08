/*
 * Builds the country list's title row in code with Anko as a full-width, 32dp-high text view on a
 * grey background. It keeps a reference to the view so a holder can set the text later.
 */
package com.peltaza.app.auth.phone.adapter.vh

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.peltaza.app.R
import com.peltaza.app.presentation.ui.utils.anko.cornersLparams
import com.peltaza.app.ui.anko.AnkoHolderComponent
import com.peltaza.app.ui.anko.colorRes
import com.peltaza.app.ui.anko.createDrawable

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textView

class TitleUI : AnkoHolderComponent() {

    /**
     * Set only after createView has run; reading it earlier throws.
     */
    lateinit var title: TextView

    override fun createView(ui: AnkoContext<ViewGroup>): View =
        with(ui) {
            textView {
                textAppearance = R.style.TextBody4
                setTextColor(colorRes(R.color.black))
                background = createDrawable {
                    stateColor = colorRes(R.color.grey_4)
                }
                horizontalPadding = dip(25)
                gravity = Gravity.CENTER_VERTICAL
                cornersLparams(matchParent, dip(32))
            }
        }.also {
            // Keeps the built view so callers can set the title text without looking the view up.
            title = it
        }
}
