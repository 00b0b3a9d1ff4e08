/*
 * Predicate over views that is true only for the bottom divider view passed to its constructor.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View

internal class BottomDividerFilter(private val bottomDivider: View) : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return view == bottomDivider
    }
}
