/*
 * Feeds every touch on the RecyclerView to a gesture detector before the items see it. When the
 * detector reports an event handled, the RecyclerView hands the rest of that gesture to
 * onTouchEvent, which ignores it.
 */
package com.peltaza.app.presentation.ui.activities.thread

import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

internal class ThreadRecyclerTouchListener(private val gestureDetectorCompat: GestureDetectorCompat) :
    RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent
    ): Boolean {
        return gestureDetectorCompat.onTouchEvent(event)
    }

    override fun onTouchEvent(
        recyclerView: RecyclerView,
        event: MotionEvent
    ) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

}
