/*
 * Applies the result of setting a thread's explicit-content filter. On failure it shows a long
 * toast with the server's error message or a generic fallback string.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.Toast
import com.peltaza.app.R
import com.peltaza.app.common.data.Result
import com.peltaza.app.data.model.pojo.thread.excplicit_content.SetThreadExplicitFilterResponse

internal class SetExplicitFilterEnabledResult(
    private val result: Result<SetThreadExplicitFilterResponse>,
    private val presenter: ThreadPresenter,
    private val enabled: Boolean
) {
    fun run() {
        // The presenter flag changes only on success, so a failed request leaves the previous
        // state in place.
        if (result.isSuccess())
            presenter.isExplicitThreadEnabled = enabled
        else
            Toast.makeText(
                presenter.context,
                result.errorResponseOrNull()?.error?.message ?: presenter.context.getString(R.string.general_error),
                Toast.LENGTH_LONG
            ).show()
    }
}
