/*
 * Runs the repository's user update on the IO dispatcher and logs the outcome. It logs the calling
 * page first, then a success line when the result holds a value, then the error and its original
 * exception when one is present.
 */
package com.peltaza.app.domain.user

import android.annotation.SuppressLint
import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.owner.data.OwnerUserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

class OwnerRefresherImpl(
    private val ownerRepository: OwnerUserRepository,
) : OwnerRefresher {
    @SuppressLint("CheckResult")
    override suspend fun updateUser(pageView: String) {
        withContext(Dispatchers.IO + SupervisorJob()) {
            AnalyticsLogger.log("OwnerRefresher: Update user called from $pageView")

            val result = ownerRepository.updateUser()
            // A successful result is logged as saved only if it also carries a non-null value.
            if (result.isSuccess()) {
                result.getOrNull()?.let {
                    AnalyticsLogger.log("OwnerRefresher: SUCCESSFULLY SAVED TO NEW DATABASE")
                }
            }
            // This check is independent of isSuccess, so any error response is both logged and
            // reported as an exception.
            result.errorResponseOrNull()?.let {
                AnalyticsLogger.log("OwnerRefresher: Failed $it")
                AnalyticsLogger.logException(it.originalError)
            }
            result
        }
    }
}
