package com.peltaza.app.fastanswer.ui

import android.view.View

class FastAnswerFragmentSkipClickListener(
    private val fragment: FastAnswerFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.run {
            // The item is read once, so both ids come from the same item.
            val item = currentItem
            // With no current item, user 0 and an empty track id are skipped.
            val userId = item?.userId ?: 0L
            val trackId = item?.trackId ?: ""
            viewModel.skip(userId, trackId)
        }
    }
}
