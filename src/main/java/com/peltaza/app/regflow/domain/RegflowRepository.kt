/*
 * Contract for loading the regflow steps and sending an answer back.
 */
package com.peltaza.app.regflow.domain

import com.peltaza.app.common.data.Result
import com.peltaza.app.regflow.data.RegflowData
import com.peltaza.app.regflow.data.RegflowPostResult

interface RegflowRepository {
    suspend fun queryRegflowData(): Result<List<RegflowData>>
    /**
     * Returns nothing; RegflowInteractor catches anything it throws.
     */
    suspend fun postRegflowData(regflowResult: RegflowPostResult)
}
