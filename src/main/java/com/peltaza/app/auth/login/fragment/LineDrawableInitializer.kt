/*
 * Function object that, given a drawable, sets its state colour to grey_4 resolved from the view.
 */
package com.peltaza.app.auth.login.fragment

import android.view.View
import com.peltaza.app.R
import com.peltaza.app.ui.anko.PeltazaDrawable
import com.peltaza.app.ui.anko.colorRes

private class LineDrawableInitializer(private val view: View) : (PeltazaDrawable) -> Unit {
    override fun invoke(drawable: PeltazaDrawable) {
        drawable.stateColor = view.colorRes(R.color.grey_4)
    }
}
