/*
 * Singleton view predicate that is true only for views whose id is shadowBottom.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import com.peltaza.app.R

internal object ShadowBottomFilter : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view.id == R.id.shadowBottom
    }
}
