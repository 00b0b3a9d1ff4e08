/*
 * Holds a mutable Android Context reference and declares no methods or other state.
 */
package com.peltaza.app.data.util

import android.content.Context

class KeyboardUtil(var context: Context) {
}
