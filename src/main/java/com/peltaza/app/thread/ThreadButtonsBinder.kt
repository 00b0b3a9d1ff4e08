/*
 * Finds the thread screen's input-panel buttons and wires each click to a ThreadActivity method.
 * onCreate must run before hideButtons or any read of the view fields, because the lateinit views
 * are only assigned there.
 */
package com.peltaza.app.thread

import android.view.View
import android.widget.ImageView
import com.peltaza.app.R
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
     * Read once on first use and then cached, so later changes to the preference don't reach this
     * binder.
     */
    private val giftBtnEnabled by lazy {
        MessagesPrefs.sharedPreferences.getBoolean("giftsButton", false)
    }

    /**
     * Looks the input panel's buttons up in the activity's layout and sets their clicks; the gift
     * button shows only while "giftsButton" is on.
     */
    fun onCreate() {
        recordImageView = activity.findViewById(R.id.recordImageView)
        gift = activity.findViewById(R.id.gift)
        attach = activity.findViewById(R.id.attach)
        btnQuestion = activity.findViewById(R.id.btnQuestion)
        ivShowGifKeyboard = activity.findViewById(R.id.ivShowGifKeyboard)
        attach.setOnClickListener(AttachBtnClick(activity))
        gift.setOnClickListener(GiftBtnClick(activity))
        ivShowGifKeyboard.setOnClickListener(OpenGifClick(activity))
        btnQuestion.setOnClickListener { activity.openAutobot(it) }
        gift.visibility = if (giftBtnEnabled) View.VISIBLE else View.GONE
    }

    fun hideButtons(){
        attach.visibility = View.GONE
        // The gift view is only touched while the flag is on; when it is off, onCreate has already
        // set it to GONE.
        if (giftBtnEnabled) gift.visibility = View.GONE
    }
}
