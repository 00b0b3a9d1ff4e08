/*
 * Abstract base for dialog list entries, each of which exposes an integer type code.
 */
package com.peltaza.app.data.model.pojo.dialog

import androidx.annotation.Keep

@Keep
abstract class BaseDialog {
    abstract val type: Int
}
