/*
 * Graphics-layer block that shifts content at half the list's scroll speed. It keeps the running
 * total and the last offset in shared refs between frames.
 */
package com.peltaza.app.experienceV2.ui.page

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.jvm.internal.Ref

class ScrollParallaxLayer(
    private val scrolledY: Ref.FloatRef,
    private val lazyListState: LazyListState,
    private val previousOffset: Ref.IntRef
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        // Adds the offset change since the last frame, for example 40 to 100 adds 60, so
        // translation grows by 30.
        scrolledY.element += (lazyListState.firstVisibleItemScrollOffset - previousOffset.element).toFloat()
        scope.translationY = scrolledY.element * 0.5f // эффект параллакса
        // Saved so the next frame measures only its own change.
        previousOffset.element = lazyListState.firstVisibleItemScrollOffset
    }
}
