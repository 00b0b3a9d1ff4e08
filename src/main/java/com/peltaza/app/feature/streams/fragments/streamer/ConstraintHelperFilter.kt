/*
 * Stateless singleton predicate that is true for any view that is a ConstraintHelper subclass.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import androidx.constraintlayout.widget.ConstraintHelper

internal object ConstraintHelperFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view is ConstraintHelper
    }
}
