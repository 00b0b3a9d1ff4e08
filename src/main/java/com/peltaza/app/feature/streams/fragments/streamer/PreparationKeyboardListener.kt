/*
 * While the keyboard is open on the preparation screen, hides the action panel and the bottom
 * divider, and shows both again when it closes.
 */
package com.peltaza.app.feature.streams.fragments.streamer

import android.view.View
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

internal class PreparationKeyboardListener(
    private val fragment: BaseStreamHostFragment,
    private val bottomDivider: View
) : KeyboardVisibilityEventListener {

    override fun onVisibilityChanged(isOpen: Boolean) {
        val toSet = if (isOpen) View.GONE else View.VISIBLE
        fragment.actionPanel.visibility = toSet
        bottomDivider.visibility = toSet
    }
}
