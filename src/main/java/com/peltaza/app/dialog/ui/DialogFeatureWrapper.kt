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

    /**
     * A tap on a mutual match either opens a reaction sheet (when reactions are on for that
     * dialog) or hands the dialog on as it is.
     */
    fun isDialogReactionsEnabled(dialog: DialogEntity): Boolean
    fun onReactionSelectSheetOpen(dialog: DialogEntity, onSelected: (DialogEntity, String) -> Unit)
    fun passMutualReaction(userId: Long, reaction: String)
    fun passMutualDialogEntity(dialog: DialogEntity)

}

/**
 * The user a reaction on this dialog goes to: the dialog's partner.
 */
val DialogEntity.reactUserId: Long?
    get() = userId

