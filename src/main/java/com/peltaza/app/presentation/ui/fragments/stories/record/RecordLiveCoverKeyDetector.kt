/*
 * Treats a back key press in the story text field as leaving text editing: it hides the keyboard,
 * drops focus and restores the add-text button's inactive look.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.view.KeyEvent
import com.peltaza.app.ui.closeKeyBoard
import com.peltaza.app.ui.widget.FocusChangableEditText

class RecordLiveCoverKeyDetector(private val fragment: RecordLiveCoverFragment) : FocusChangableEditText.KeyDetector {

    override fun onKeyDetected(keyCode: Int) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.activity?.closeKeyBoard(fragment.inputStoryTxt)
            fragment.inputStoryTxt.clearFocus()
            fragment.setUpAddTextBtn(false)
        }
    }
}
