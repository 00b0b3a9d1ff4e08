/*
 * Sends a regflow result through the repository and catches every failure, so callers never
 * receive an exception from this call.
 */
package com.peltaza.app.regflow.domain

import com.peltaza.app.common.AnalyticsLogger
import com.peltaza.app.regflow.data.RegflowPostResult

class RegflowInteractor(
    @JvmField val remoteRegflowRepository: RegflowRepository
) {

    suspend fun postData(result: RegflowPostResult) {
        try {
            remoteRegflowRepository.postRegflowData(result)
        } catch (ex: Throwable) {
            // The result text is logged before the exception so the report has context.
            AnalyticsLogger.log("RegFlow: Post data $result")
            AnalyticsLogger.logException(ex)
        }
    }
}
