// Stand-in for JetBrains Anko (org.jetbrains.anko.recyclerview.v7), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
package org.jetbrains.anko.recyclerview.v7

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit = {}): RecyclerView =
    ankoView({ RecyclerView(it) }, 0, init)
