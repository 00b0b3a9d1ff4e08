package com.peltaza.app.testing

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/** Views laid out as on a phone's screen, and where their children fall. */
object Layouts {
    /** [root] and every view under it, depth first. */
    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** [view] laid out on a 1080x1920 screen. */
    fun <T : View> laidOut(view: T): T {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        return view
    }

    /** Whether the views [ids] of [row], as last laid out, each have a place of their own. */
    fun apart(row: View, vararg ids: Int): Boolean {
        val r = ids.map { rect(row, row.findViewById(it)) }
        return r.all { a -> !a.isEmpty && r.all { it === a || !Rect.intersects(it, a) } }
    }

    /** [view]'s place in [row]. */
    fun rect(row: View, view: View): Rect {
        var v = view; val r = Rect(0, 0, view.width, view.height)
        while (v !== row) { r.offset(v.left, v.top); v = v.parent as View }
        return r
    }
}
