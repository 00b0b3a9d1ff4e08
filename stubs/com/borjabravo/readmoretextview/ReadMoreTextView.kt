// Stand-in for com.borjabravo:readmoretextview (not served on Maven Central). The app only sets text and
// visibility on it, as on any TextView; long text is shown collapsed to a few lines, and a tap toggles
// between collapsed and full.
package com.borjabravo.readmoretextview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ReadMoreTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var expanded = false

    init {
        applyState()
        setOnClickListener {
            expanded = !expanded
            applyState()
        }
    }

    private fun applyState() {
        maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_LINES
        ellipsize = if (expanded) null else TextUtils.TruncateAt.END
    }

    private companion object {
        const val COLLAPSED_LINES = 4
    }
}
