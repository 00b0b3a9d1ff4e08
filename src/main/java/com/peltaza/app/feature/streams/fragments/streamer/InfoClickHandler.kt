/*
 * Click listener adapter that ignores the clicked view and runs the stored action.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View

internal class InfoClickHandler(private val action: () -> Unit) : (View) -> Unit {
    override fun invoke(v: View) {
        action.invoke()
    }
}
