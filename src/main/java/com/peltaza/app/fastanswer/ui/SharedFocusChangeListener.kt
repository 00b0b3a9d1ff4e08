/*
 * Routes focus changes from three screens through one listener, choosing by classId: the
 * fast-answer fragment animates, the direct-message holder reports to its listener along with its
 * position, and the thread activity tracks keyboard state.
 */
package com.peltaza.app.fastanswer.ui

import android.view.View
import com.peltaza.app.finder.scrollablefinder.layout.adapter.delegates.ScrollableDirectMessageViewHolder
import com.peltaza.app.presentation.ui.activities.thread.ThreadActivity
import com.peltaza.app.ui.closeKeyBoard

// Focus listener shared by several screens; classId selects which target's handling runs.
class SharedFocusChangeListener : View.OnFocusChangeListener {
    @JvmField
    val classId: Int

    @JvmField
    val target: Any

    constructor(fragment: FastAnswerFragment) {
        classId = 0
        target = fragment
    }

    constructor(holder: ScrollableDirectMessageViewHolder) {
        classId = 1
        target = holder
    }

    constructor(activity: ThreadActivity) {
        classId = 2
        target = activity
    }

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (classId) {
            0 -> (target as FastAnswerFragment).animateFocusChange(hasFocus)
            1 -> {
                val holder = target as ScrollableDirectMessageViewHolder
                // absoluteAdapterPosition is the holder's position in the whole adapter and is
                // RecyclerView.NO_POSITION (-1) when the holder is not bound.
                holder.listener.onDirectInputFocus(view, hasFocus, holder.absoluteAdapterPosition)
            }
            else -> {
                val activity = target as ThreadActivity
                // Gaining focus only marks the keyboard as open; losing it marks it closed.
                if (hasFocus) {
                    activity.isKeyboardOpen = true
                } else {
                    activity.isKeyboardOpen = false
                    val giphy = activity.mGiphy
                    // The keyboard is hidden on focus loss only when mGiphy exists and is not
                    // showing; when it is null or showing, the keyboard is left as is.
                    if (giphy != null && !giphy.isShow) {
                        activity.mContext.closeKeyBoard(view)
                    }
                }
            }
        }
    }
}
