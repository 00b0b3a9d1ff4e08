/*
 * Callbacks that a CornerDialogFragment makes to its btnClickListener: view shown, dismissed, and
 * both button clicks.
 */
package com.peltaza.app.ui.dialogs

interface OnCornerDialogFragmentListener {
    fun trackOnShow(corner: CornerDialogFragment)
    fun trackOnClose(corner: CornerDialogFragment)
    fun onPositiveButtonClick(corner: CornerDialogFragment)
    fun onNeutralButtonClick(corner: CornerDialogFragment)
}
