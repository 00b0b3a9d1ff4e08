/*
 * Builds a modifier that connects a layout node to a bring-into-view requester. When the requester
 * is a BringIntoViewRequesterImpl, the node's remembered BringIntoViewData is registered with it
 * and unregistered on dispose, so it follows changes of requester. Two callbacks keep that data
 * current: global positioning stores the node's coordinates, and modifier-local updates store the
 * nearest responder as its parent.
 */
package androidx.compose.foundation.relocation

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalReadScope
import androidx.compose.ui.platform.NoInspectorInfo
import com.belrorix.appadskit.internal.o

fun Modifier.bringIntoViewRequester(bringIntoViewRequester: BringIntoViewRequester): Modifier = composed(NoInspectorInfo) {
        // Any other requester type skips registration, so that requester cannot reach this node.
        val parent = bringIntoViewRequester as? BringIntoViewRequesterImpl
        val state = remember { BringIntoViewData(o(1)) }
        if (parent != null) {
            DisposableEffect(parent) { parent.register(state);
                object : DisposableEffectResult {
                    override fun dispose() {
                        parent.unregister(state)
                    }
                }
            }
        }
        val responder = state.bringRectangleOnScreenRequester
        Modifier.bringRectangleOnScreenRequester(responder)
            .onGloballyPositioned { state.layoutCoordinates = it }
            .then(
                remember {
                    object : ModifierLocalConsumer {
                        override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
                            state.parent = with(scope) { ModifierLocalBringIntoViewResponder.current }
                        }
                    }
                }
            )
    }
