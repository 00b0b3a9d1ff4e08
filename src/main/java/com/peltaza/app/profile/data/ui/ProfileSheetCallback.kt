/*
 * Reacts to bottom-sheet state changes for the profile sheet. Hiding the sheet pops the profile
 * fragment. The optional scroll indicator shows its active icon while dragging and its idle icon
 * while settling. Slide offsets are ignored.
 */
package com.peltaza.app.profile.data.ui

import android.view.View
import android.widget.ImageView
import com.peltaza.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class ProfileSheetCallback(
    private val icScrollIndicator: ImageView?,
    private val fragment: ProfileFragment
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Expanded, collapsed and half-expanded states fall through with no action.
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN -> {
                fragment.popBackStackProfileFragment()
            }
            BottomSheetBehavior.STATE_DRAGGING -> {
                icScrollIndicator?.setImageResource(R.drawable.ic_scroll_indicator)
            }
            BottomSheetBehavior.STATE_SETTLING -> {
                icScrollIndicator?.setImageResource(R.drawable.ic_scroll_indicator_idle)
            }
        }
    }
}
