/*
 * Retries an expired-match extension after a promo purchase, repeating the request, parsing and
 * body closing of ExpiredMatchesPresenter.extendExpiredMatch in the presenter's scope. On success
 * it runs the given success block, which the presenter supplies as a
 * SuccessExtendExpiredMatchBlock.
 */
package com.peltaza.app.presentation.ui.fragments.matchexpire.mvp

import com.peltaza.app.common.data.Result
import com.peltaza.app.common.data.error.ErrorResponse
import com.peltaza.app.common.parsing.GsonProvider
import com.peltaza.app.data.model.pojo.user.User
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implementing () -> Job lets the promo listener call it like a function and returns a Job the
 * caller can cancel or join.
 */
class RetryExpireMatchBlock(private val presenter: ExpiredMatchesPresenter, private val user: User, private val successExtendExpiredMatchBlock: () -> Job) : () -> Job {

    override fun invoke(): Job {
        return presenter.launch {
            val result: Result<String> = try {
                val body = presenter.expireMatchApi.expireMatch(user.id)
                try {
                    val string = body.string()
                    var errorResponse: ErrorResponse? = null
                    try {
                        // As in extendExpiredMatch, a body that fails to parse, or parses with a
                        // null error, counts as success.
                        errorResponse = GsonProvider.gson.fromJson<ErrorResponse>(string, ErrorResponse::class.java)
                    } catch (e: Throwable) {
                        // the body is not an error object
                    }
                    if (errorResponse?.error != null) {
                        Result.failure(errorResponse)
                    } else {
                        Result.success(string)
                    }
                } catch (e: Throwable) {
                    Result.failure(e)
                } finally {
                    // Closes the body whether reading succeeds or fails.
                    body.close()
                }
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (result.isSuccess()) {
                result.getOrNull()?.let { successExtendExpiredMatchBlock() }
            }
            result.errorResponseOrNull()
        }
    }
}
