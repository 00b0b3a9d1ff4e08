package com.peltaza.app.stream.components.contest.adapter.vh

import android.view.MotionEvent
import android.view.View

// Never consumes the touch, so events pass through
object ContestLeaderBoardTouchListener: View.OnTouchListener {
    /**
     * Returning false lets the view's own touch handling run as usual.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean  = false
}
