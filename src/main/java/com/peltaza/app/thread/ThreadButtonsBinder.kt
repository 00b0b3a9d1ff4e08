package com.peltaza.app.thread

import android.view.View
import android.widget.ImageView
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity

class ThreadButtonsBinder(
    private val activity: ThreadActivity
) {
    lateinit var recordImageView: ImageView
    lateinit var gift: View
    lateinit var attach: View
    lateinit var btnQuestion: View
    lateinit var ivShowGifKeyboard: ImageView
    /**
     * Read once on first access, so later changes to "giftsButton" are not seen.
     */
    private val giftBtnEnabled by lazy {
        MessagesPrefs.sharedPreferences.getBoolean("giftsButton", false)
    }

    /**
     * attach, and gift when enabled, must be assigned first, or lateinit access throws.
     */
    fun hideButtons(){
        attach.visibility = View.GONE
        if (giftBtnEnabled) gift.visibility = View.GONE
    }
}
