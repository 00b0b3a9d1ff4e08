/*
 * A base bottom sheet dialog fragment that replaces the sheet's behavior with a
 * ViewPagerBottomSheetBehavior when the dialog shows and wraps subclass content in a fixed layout.
 * Subclasses supply content through createContentView, may switch the default background with
 * darkModeSupport, and get onBottomSheetInited once the behavior is attached and configured.
 * Entering picture-in-picture dismisses the dialog.
 */
package com.velnetia.vpbs_behavior

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.peltaza.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

abstract class ViewPagerBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * One behavior instance per fragment, created with it and attached again on every show.
     */
    val bottomSheetBehavior: ViewPagerBottomSheetBehavior<CoordinatorLayout> =
        ViewPagerBottomSheetBehavior()

    abstract fun createContentView(): View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener {
            // If the sheet container is missing, setup is skipped and the hook is not called.
            val bottomSheetInternal = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return@setOnShowListener
            // Transparent so only the content's own background is visible.
            bottomSheetInternal.setBackgroundColor(Color.TRANSPARENT)
            val parent = bottomSheetInternal.layoutParams as CoordinatorLayout.LayoutParams
            parent.behavior = bottomSheetBehavior

            // Setting the params back and requesting layout makes the coordinator pick up the new
            // behavior.
            bottomSheetInternal.layoutParams = parent
            bottomSheetInternal.requestLayout()
            // Allows the collapsed state and drag-to-hide, with the peek height computed
            // automatically.
            bottomSheetBehavior.mSkipCollapsed = false
            bottomSheetBehavior.mHideable = true
            bottomSheetBehavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO

            // Runs after the settings above, so overrides see them and may change them.
            onBottomSheetInited(bottomSheetBehavior)

        }
        return dialog
    }

    open val darkModeSupport: Boolean
        get() = false

    @Suppress("DEPRECATION")
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater.inflate(R.layout.bottom_sheet_layout, container, false) as ViewGroup
        createContentView().also { child ->
            if (child.background == null)
                child.setBackgroundResource(
                    when {
                        darkModeSupport -> R.drawable.bg_bottom_sheet_dialog
                        else -> R.drawable.bg_bottom_sheet_dialog_old
                    }
                )
            contentView.addView(child)
        }
        return contentView
    }

    open fun onBottomSheetInited(bottomSheetBehavior: ViewPagerBottomSheetBehavior<*>) {}

    @RequiresApi(Build.VERSION_CODES.N)
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            // dismissAllowingStateLoss, because this can happen after the fragment's state is
            // saved.
            dismissAllowingStateLoss()
        }
    }

}
