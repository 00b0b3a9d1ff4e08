/*
 * Handles a tap by closing the fragment's bottom sheet, logging the tap to its analytics with s,
 * running its back-press handler, then calling onGotIt on its listener if one is set.
 */
package com.peltaza.app.feature.streams.adapters.list

import android.view.View

import com.peltaza.app.promo.presentation.congratulation.simple.CongratulationFragmet

class CongratulationGotItClickListener(
    private val fragmet: CongratulationFragmet,
    private val s: String

) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragmet.dynamicBottomSheetOnClose()
        fragmet.congratulationAnalytics.trackClickGotIt(s, null, false)
        fragmet.onBackPressed.handleOnBackPressed()
        fragmet.listener?.onGotIt()
    }
}
