/*
 * Base for thread list items; the sensitive-content flag maps to the serialized integer dp.
 */
package com.peltaza.app.data.model.pojo.thread

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class BaseThread {
    @SerializedName("dp")
    private var _dp: Int = 0
    var padding: Padding = Padding.P4

    enum class Padding(val dp: Int) { P4(4), P10(10) }

    var errorText : String = ""

    /**
     * Any nonzero dp reads as true; setting writes 1 or 0.
     */
    var isSensitiveContent: Boolean
        get() = _dp != 0
        set(value) {
            _dp = if (value) 1 else 0
        }
}
