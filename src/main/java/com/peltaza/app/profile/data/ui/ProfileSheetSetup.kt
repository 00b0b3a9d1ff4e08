/*
 * Turns the profile fragment's root view into a bottom sheet that opens expanded, skips the
 * collapsed state and can be hidden. A new CustomBottomSheetBehavior is stored on the fragment
 * first, then set on the root's CoordinatorLayout params. The state flags and the
 * ProfileSheetCallback, which receives the scroll icon and the fragment, are applied to that same
 * behavior.
 */
package com.peltaza.app.profile.data.ui

import android.view.ViewGroup
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.peltaza.app.R
import com.peltaza.app.ui.bottomsheet.CustomBottomSheetBehavior
import com.peltaza.app.ui.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Attaches an expanded, hideable bottom sheet behavior to the profile root. */
class ProfileSheetSetup(
    private val fragment: ProfileFragment
) : () -> Unit {
    override fun invoke() {
        fragment.profileBottomSheetBehavior = CustomBottomSheetBehavior()
        val root = fragment.view?.findViewById<ViewGroup>(R.id.rootProfile)
        val iconScroll = fragment.view?.findViewById<ImageView>(R.id.icScrollIndicator)
        iconScroll?.visible()
        val layoutParams = root?.layoutParams as? CoordinatorLayout.LayoutParams
        // Behaviors only work through CoordinatorLayout.LayoutParams, so setup stops if the root
        // is missing or sits in another parent; the new behavior then stays unattached, but the
        // scroll icon has already been shown.
        if (root == null || layoutParams == null) return

        layoutParams.behavior = fragment.profileBottomSheetBehavior
        // Assigning the params again and requesting layout makes the parent pick up the new
        // behavior.
        root.layoutParams = layoutParams
        root.requestLayout()

        fragment.profileBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed and isHideable both set, dismissing moves the sheet from expanded
        // straight to hidden.
        fragment.profileBottomSheetBehavior?.skipCollapsed = true
        fragment.profileBottomSheetBehavior?.isHideable = true

        fragment.profileBottomSheetBehavior?.addBottomSheetCallback(
            ProfileSheetCallback(iconScroll, fragment)
        )
    }
}
