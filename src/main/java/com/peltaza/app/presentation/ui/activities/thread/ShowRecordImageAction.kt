/*
 * Sets the given drawable on the record image view, then has the activity show it animated with a
 * duration of 150.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.widget.ImageView

class ShowRecordImageAction(val view: ImageView,
                            val drawableBtnResource: Int,
                            val activity: ThreadActivity) : ()->Unit{

    override fun invoke() {
        view.setImageResource(drawableBtnResource)
        activity.showWithAnim(view, 150L)
    }

}
