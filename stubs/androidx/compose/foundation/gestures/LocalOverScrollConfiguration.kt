// Stand-in for foundation 1.1's LocalOverScrollConfiguration, which the served Compose 1.0.0 does not have.
// Foundation 1.0.0 draws no overscroll effect at all, so its default is null (no effect) and nothing reads it.
package androidx.compose.foundation.gestures

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

val LocalOverScrollConfiguration: ProvidableCompositionLocal<Any?> = compositionLocalOf { null }
