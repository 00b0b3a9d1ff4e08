package com.peltaza.app.fastanswer.ui

import android.view.View

class FastAnswerFragmentBackgroundClickListener(
    private val fragment: FastAnswerFragment,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Taps only close the focused state while the dark overlay is shown.
        if (fragment.blackBackground.visibility == View.VISIBLE) {
            fragment.animateFocusChange(false)
        }
    }
}
