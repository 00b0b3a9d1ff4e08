/*
 * Holds optional text resource ids, plain strings, flags and an emoji for a corner dialog, along
 * with the listener it reports button clicks through.
 */
package com.peltaza.app.ui.dialogs

open class AnkoCornerDialogConfig {

    var popupTitleTextId: Int? = null
    var popupContentTextId: Int? = null
    var neutralButtonText: Int? = null
    var activeButtonText: Int? = null

    var popupTitleTextString: String? = null
    var popupContentTextString: String? = null
    var isCancelable: Boolean = true
    var useCorners: Boolean = true
    var emojiPopup: CharSequence? = null

    fun setEmojiPopup(emoji: CharSequence?): AnkoCornerDialogConfig {
        emojiPopup = emoji
        return this
    }

    /**
     * Only the positive click must be implemented; onClose and onNeutralButtonClick default to
     * doing nothing.
     */
    interface Listener {
        fun onClose() {}
        fun onPositiveButtonClick()
        fun onNeutralButtonClick() {}
    }
}
