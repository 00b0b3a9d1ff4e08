/*
 * Supplies the thread user live data by emitting a single null profile and nothing more.
 */
package com.peltaza.app.presentation.ui.activities.thread

import androidx.lifecycle.LiveDataScope
import com.peltaza.app.profile.data.local.FullProfileEntity

internal class ThreadUserLiveDataBlock {
    suspend fun LiveDataScope<FullProfileEntity?>.run() {
         emit(null)
    }
}
