/*
 * Chained setters store titles, body text, gravities and button actions into inherited fields, and
 * onViewCreated then builds the views through initViews. Each resource-id overload resolves its
 * string through ctx and forwards to its String overload. When no context was given, calling one
 * of these before the sheet is attached makes requireContext throw.
 */
package com.peltaza.app.ui.dialogs

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import com.peltaza.app.ui.bottomsheet.BaseBottomSheetFragment

/**
 * The default context gives the no-argument constructor the system re-creates the sheet with; that
 * sheet has lost its texts and actions, so it closes.
 */
open class BottomSheetDialogWithBuilder constructor(private val givenCtx :Context? = null) : BaseBottomSheetFragment() {

    /** The context the builder was given; a re-created sheet reads its own. */
    val ctx: Context get() = givenCtx ?: requireContext()

    /**
     * Both actions stay null until onDismiss or onShow sets them, and a null action is simply
     * skipped.
     */
    internal var dismissAction: (() -> Unit)? = null
    internal var showAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning dismiss() also skips initViews, so no views are built from the unset fields.
        if (savedInstanceState != null) return dismiss()
        initViews(view)
    }

    fun onShow(showAction: () -> Unit): BottomSheetDialogWithBuilder {
        this.showAction = showAction
        return this
    }

    fun onDismiss(dismissAction: () -> Unit): BottomSheetDialogWithBuilder {
        this.dismissAction = dismissAction
        return this
    }

    fun onNegative(@StringRes buttonText: Int, action: () -> Unit): BottomSheetDialogWithBuilder {
        return onNegative(ctx.resources.getString(buttonText), action)
    }

    fun onNegative(buttonText: String, action: () -> Unit): BottomSheetDialogWithBuilder {
        clickOnNegative = action
        textNegativeBtn = buttonText
        return this
    }

    fun onPositive(@StringRes buttonText: Int, action: () -> Unit): BottomSheetDialogWithBuilder {
        return onPositive(ctx.resources.getString(buttonText), action)
    }

    fun onPositive(buttonText: String, action: () -> Unit): BottomSheetDialogWithBuilder {
        clickOnPositive = action
        textPositiveBtn = buttonText
        return this
    }

    fun title(@StringRes text: Int,
              titleGravity: Int = Gravity.START): BottomSheetDialogWithBuilder {
        return title(ctx.resources.getString(text), titleGravity)
    }

    fun title(text: String,
              titleGravity: Int = Gravity.START): BottomSheetDialogWithBuilder {
        textTitle = text
        this.titleGravity = titleGravity

        return this
    }

    /**
     * Unlike the String overload, this one takes no gravity, so a body set from a resource always
     * uses Gravity.START.
     */
    fun body(@StringRes text: Int): BottomSheetDialogWithBuilder {

        return body(ctx.resources.getString(text))
    }

    fun body(text: String,
             bodyGravity: Int = Gravity.START): BottomSheetDialogWithBuilder {
        textDescription = text
        this.bodyGravity = bodyGravity
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs for every dismissal, including the one triggered in onViewCreated, and the
        // caller's action runs before the base handling.
        dismissAction?.invoke()
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs on every resume, not only the first show, so returning to the sheet
        // repeats the action.
        showAction?.invoke()
    }
}
