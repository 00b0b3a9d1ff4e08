/*
 * Callbacks from the live-cover sheet, one per option, each called just before the sheet
 * dismisses.
 */
package com.peltaza.app.editprofile.photos

interface EditLiveCoverBottomSheetListener {
    fun recordLiveCover()
    fun uploadFromGallery()
    fun disableLiveCover(isEnable: Boolean)
    fun deleteLiveCover()
}
