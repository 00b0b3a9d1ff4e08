/*
 * Opens the story text editor: it shows the text backdrop, focuses the input field and raises the
 * keyboard for that field.
 */
package com.peltaza.app.presentation.ui.fragments.stories.record

import android.view.View
import com.peltaza.app.ui.openKeyBoard

class RecordLiveCoverAddTextStoryAction(private val fragment: RecordLiveCoverFragment) : () -> Unit {

    override fun invoke() {
        fragment.shadowStoryTextBlock.visibility = View.VISIBLE
        fragment.inputStoryTxt.requestFocus()
        fragment.activity?.openKeyBoard(fragment.inputStoryTxt)
    }
}
