/*
 * A RegflowRepository that keeps nothing: posting does nothing, and every query succeeds with an
 * empty list of screens.
 */
package com.peltaza.app.regflow.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult

internal object StoredRegflowRepository : RegflowRepository {

    override suspend fun postRegflowData(result: RegflowPostResult) {
        return
    }

    override suspend fun queryRegflowData(): Result<List<RegflowData>> =
        Result.success(emptyList())

}
