package com.peltaza.app.fastanswer.ui

import android.view.View

class FastAnswerFragmentCloseClickListener(
    private val fragment: FastAnswerFragment,
) : (View) -> Unit {
    /**
     * Every tap closes the fragment.
     */
    override fun invoke(v: View) {
        fragment.closeFragment()
    }
}
