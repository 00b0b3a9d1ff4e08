/*
 * Bottom sheet dialog fragment that wraps a subclass's content view in a shared layout and swaps
 * in its own sheet behavior once shown. onCreateView adds createContentView() with a default
 * background; the show listener in onCreateDialog installs bottomSheetBehavior on the sheet view,
 * sets an 80% peek height and dismisses when the sheet is hidden. attachRecycler lets a list's
 * scrolling drive that behavior's isScroll flag, and entering picture-in-picture also dismisses.
 */
package com.peltaza.app.ui.bottomsheet

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.peltaza.app.R
import com.peltaza.app.ui.screenHeightPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base bottom sheet dialog that hosts a custom content view and dismisses itself
 * when entering picture-in-picture mode.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * One instance per fragment, shared with BaseBottomSheetDialogScrollListener; it takes effect
     * only after the show listener installs it.
     */
    val bottomSheetBehavior = CustomBottomSheetBehavior<CoordinatorLayout>()

    /**
     * Subclasses that use the newer background override this with true.
     */
    open val darkModeSupport: Boolean get() = false

    abstract fun createContentView(): View

    /**
     * The sheet drags only while the list is scrolled to its top.
     */
    fun attachRecycler(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(BaseBottomSheetDialogScrollListener(this))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Runs on show, once the sheet view exists; if the fragment has no context by then,
            // setup is skipped.
            setOnShowListener {
                this@BaseBottomSheetDialog.context
                    ?.let { context ->
                        findViewById<View?>(R.id.design_bottom_sheet)?.let { view ->
                            view.setBackgroundColor(Color.TRANSPARENT)
                            val params = view.layoutParams as CoordinatorLayout.LayoutParams
                            params.behavior = bottomSheetBehavior
                            // Assigning the params back and requesting layout makes the
                            // coordinator pick up the new behavior.
                            view.layoutParams = params
                            view.requestLayout()
                            bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                                override fun onStateChanged(view: View, newState: Int) {
                                    when (newState) {
                                        // The state-loss variant lets the dismiss go through even
                                        // after the fragment's state is saved.
                                        BottomSheetBehavior.STATE_HIDDEN -> dismissAllowingStateLoss()
                                        else -> {
                                            // Not needed
                                        }
                                    }
                                }

                                override fun onSlide(view: View, slideOffset: Float) {
                                    /* Do nothing */
                                }
                            })
                            // With skipCollapsed, swiping down from expanded goes straight to
                            // hidden, which the callback turns into a dismiss.
                            bottomSheetBehavior.skipCollapsed = true
                            bottomSheetBehavior.isHideable = true
                            // A screenHeightPx() of 2000 gives a 1600 px peek height; false
                            // applies it without animation.
                            bottomSheetBehavior.setPeekHeight((context.screenHeightPx() * 0.80).toInt(), false)
                        }
                    }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_layout, container, false).also { view ->
            (view as ViewGroup).addView(createContentView().also { content ->
                if (content.background == null) {
                    // Applied only when the content has no background, so subclasses can set their
                    // own.
                    content.setBackgroundResource(
                        if (darkModeSupport) R.drawable.bg_bottom_sheet_dialog else R.drawable.bg_bottom_sheet_dialog_old
                    )
                }
            })
        }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) dismissAllowingStateLoss()
    }
}
