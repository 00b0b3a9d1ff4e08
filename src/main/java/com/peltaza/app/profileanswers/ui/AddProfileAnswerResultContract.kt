/*
 * Opens the answer-adding container activity with the page_view extra and the single-top flag. The
 * Int input is ignored.
 */
package com.peltaza.app.profileanswers.ui

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class AddProfileAnswerResultContract(val pageView: String): ActivityResultContract<Int, Boolean>() {
    override fun createIntent(context: Context, input: Int): Intent {
        return Intent(context, AddProfileAnswerContainerActivity::class.java).apply {
            putExtra("page_view", pageView)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Reports true whatever result code or intent comes back.
        return true
    }
}
