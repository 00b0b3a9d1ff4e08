/*
 * Fallback view property named "empty" whose get always returns 0.
 */
package com.peltaza.motion

import android.util.Property
import android.view.View

class EmptyFloatProp(
    type: Class<Float>
): Property<View, Float>(type, "empty") {

    override fun get(obj: View?): Float = 0F
}
