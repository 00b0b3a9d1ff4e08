package com.peltaza.app.testing

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes

/** What a user sees and taps on Compose screens: the semantics nodes under a view (every Compose root). */
object ComposeNodes {
    fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Compose 1.0 measures and places what changes after the first layout when the window draws
     * (AndroidComposeView.dispatchDraw; a change only invalidates the view), and under Robolectric that
     * draw does not come: new content would stay unplaced and out of the semantics tree. Does what the
     * draw would for every Compose root under [view], as a device shows the change at its next frame.
     */
    fun layOut(view: View) {
        if (view is ViewRootForTest && view.hasPendingMeasureOrLayout) view.view.run {
            forceLayout()
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            layout(left, top, right, bottom)
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { layOut(view.getChildAt(it)) }
    }

    fun texts(nodes: List<SemanticsNode>) =
        nodes.flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

    /**
     * A check for a wait: the node showing [text] under [root] is on the screen (not below it, where a hidden
     * sheet is placed) and where the last check found it, so a sheet at rest, as a user taps it (a hide while
     * it slides up leaves it never visible, and its entry).
     */
    fun atRest(root: View, text: String): () -> Boolean {
        var last: Rect? = null
        return {
            layOut(root)
            val all = nodes(root)
            val bounds = all.firstOrNull { text in texts(listOf(it)) }?.boundsInRoot
            (bounds != null && bounds == last && bounds.bottom <= all.first().size.height).also { last = bounds }
        }
    }

    /** Taps the first clickable node that shows [text]. */
    fun click(nodes: List<SemanticsNode>, text: String) {
        nodes.first { text in texts(listOf(it)) && SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
