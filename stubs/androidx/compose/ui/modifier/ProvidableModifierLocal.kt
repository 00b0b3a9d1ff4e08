// Stand-in for androidx.compose.ui.modifier.ProvidableModifierLocal (Compose UI 1.1), because the
// Compose 1.0.0 set the build uses does not have modifier locals. It holds the default factory.
package androidx.compose.ui.modifier

class ProvidableModifierLocal<T>(val defaultFactory: () -> T)
