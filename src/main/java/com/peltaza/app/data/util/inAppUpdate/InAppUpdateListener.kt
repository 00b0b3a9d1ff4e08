/*
 * Update outcome callbacks: failure passes an InAppUpdateException, while unavailable, resume and
 * start pass integer codes.
 */
package com.peltaza.app.data.util.inAppUpdate

import com.peltaza.app.data.util.inAppUpdate.exception.InAppUpdateException

interface InAppUpdateListener {
    fun onUpdateFailed(exception: InAppUpdateException)
    fun onUpdateUnavailable(code: Int)
    fun onResumeUpdate(code: Int)
    fun onUpdateStart(code: Int)
    fun onUpdateSuccess()
    fun onUpdateCanceled()
}
