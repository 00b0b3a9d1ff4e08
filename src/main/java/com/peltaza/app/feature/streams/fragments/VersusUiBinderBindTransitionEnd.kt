package com.peltaza.app.feature.streams.fragments

import com.peltaza.app.ui.visible

/**
 * At transition end, makes the stats stub visible if attachIfNeed set it.
 */
class VersusUiBinderBindTransitionEnd(private val binder: VersusUiBinder) : ()-> Unit  {
    override fun invoke() {
        binder.versusStatsStub?.apply {
            visible()
        }
    }
}
