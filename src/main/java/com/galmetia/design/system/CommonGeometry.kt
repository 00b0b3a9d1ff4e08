/*
 * Groups the design system's dimensions as Compose Dp constants in four nested objects. Spacing
 * holds gaps, Size holds element dimensions, and BorderWidth and BorderRadius hold border values.
 * The nested objects are read without creating a CommonGeometry instance, as in
 * CommonGeometry.Spacing.m.
 */
package com.galmetia.design.system

import androidx.compose.ui.unit.dp

class CommonGeometry{
    /**
     * The suffixes are ranks, not a formula: xl3 is 16.dp, xl14 is 64.dp, and xs4 is zero spacing.
     */
    object Spacing {
        val xs4 = 0.dp
        val xs3 = 1.dp
        val xs2 = 2.dp
        val xs = 4.dp
        val s = 6.dp
        val m = 8.dp
        val l = 10.dp
        val xl = 12.dp
        val xl2 = 14.dp
        val xl3 = 16.dp
        val xl5 = 20.dp
        val xl6 = 24.dp
        val xl7 = 28.dp
        val xl8 = 32.dp
        val xl9 = 36.dp
        val xl10 = 40.dp
        val xl11 = 44.dp
        val xl12 = 48.dp
        val xl13 = 56.dp
        val xl14 = 64.dp
        val xl15 = 72.dp
        val xl19 = 112.dp
        val xl21 = 144.dp
        val xl22 = 160.dp
    }

    object Size {
        val xs4 = 0.dp
        val xs = 4.dp
        val s = 6.dp
        val m = 8.dp
        val xl = 12.dp
        val xl2 = 14.dp
        val xl3 = 16.dp
        val xl4 = 18.dp
        val xl5 = 20.dp
        val xl6 = 24.dp
        val xl7 = 28.dp
        val xl8 = 32.dp
        val xl9 = 36.dp
        val xl10 = 40.dp
        val xl11 = 44.dp
        val xl12 = 48.dp
        val xl14 = 64.dp
        val xl15 = 72.dp
        val xl16 = 80.dp
        val xl18 = 96.dp
        val xl19 = 112.dp
        val xl20 = 128.dp
        val xl22 = 160.dp
        val xl25 = 224.dp
    }

    object BorderWidth {
        /**
         * 0.5.dp uses the Double overload of dp, giving a border half a dp wide.
         */
        val xs = 0.5.dp
        val s = 1.dp
        val m = 1.5.dp
        val l = 2.dp
    }

    object BorderRadius {
        val s = 6.dp
        val m = 8.dp
        val l = 10.dp
        val xl = 12.dp
        val xl2 = 14.dp
        val xl3 = 16.dp
        val xl4 = 18.dp
        val xl5 = 20.dp
        val xl6 = 24.dp
        val xl8 = 32.dp
    }
}
