package com.peltaza.app.dialog.ui

import com.peltaza.app.dialog.db.entity.DialogEntity

/**
 * Passed to every dialog row holder. Rows report taps through it and read their display flags from
 * it.
 */
interface DialogFeatureWrapper {

    fun shouldHideReceipts(animated: Boolean): Boolean
    fun showDialogVerified(): Boolean
    fun onOptionsDialogShow(dialog: DialogEntity)
    /**
     * The adapter passes the dialog's userId here, not a list index.
     */
    fun onDialogClicked(position: Long)
    fun onRecommendedDialogClick(position: Long)
    fun joinToStream(position: Long)
    fun getOwnerId(): Long

}
