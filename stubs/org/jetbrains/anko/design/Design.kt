// Stand-in for JetBrains Anko (org.jetbrains.anko.design), which Maven Central does not serve.
// Written from the app's own calls: only the members the app uses.
@file:Suppress("ClassName")

package org.jetbrains.anko.design

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

open class _TextInputLayout(ctx: Context) : TextInputLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: LinearLayout.LayoutParams.() -> Unit = {}
    ): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewManager.textInputLayout(init: _TextInputLayout.() -> Unit = {}): _TextInputLayout =
    ankoView({ _TextInputLayout(it) }, 0, init)
