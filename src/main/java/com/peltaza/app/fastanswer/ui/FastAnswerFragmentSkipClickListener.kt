package com.peltaza.app.fastanswer.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import com.peltaza.app.common.utils.IO
import kotlinx.coroutines.launch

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
            viewModel.run {
                viewModelScope.launch(IO) {
                    fastAnswerViewModelSkip1(viewModel, userId, trackId)
                }
            }
        }
    }
}
