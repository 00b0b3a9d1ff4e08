/*
 * Gathers color groups into one theme object. Each nested abstract class lists named Color slots
 * that a concrete palette subclass fills in, and six of the groups are exposed as properties for
 * components to read.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class CommonColors(
    val colors: Colors,
    val accent: Accent,
    val text: Text,
    val fill: Fill,
    grayscale: Grayscale,
    reverse: Reverse,
    val background: Background,
    val separator: Separator,
) {
    /**
     * A palette supplies a subclass overriding every abstract Color here; Kotlin rejects creating
     * it while any member stays abstract.
     */
    abstract class Colors {
        abstract val greenPrimary: Color
        abstract val lightGreenPrimary: Color
        abstract val lightGreenSecondary: Color
        abstract val bluePrimary: Color
        abstract val redPrimary: Color
    }

    abstract class Accent {
        abstract val primary: Color
        abstract val deep: Color
    }

    abstract class Text {
        abstract val primary: Color
        abstract val secondary: Color
        abstract val quaternary: Color
    }

    abstract class Fill {
        abstract val primary: Color
        abstract val secondary: Color
        abstract val tertiary: Color
        abstract val quaternary: Color
    }

    abstract class Grayscale {

    }

    abstract class Reverse {

    }

    abstract class Background {
        abstract val primary: Color
        abstract val secondary: Color
        abstract val overlay: Color
    }

    abstract class Separator {
        abstract val opaque: Color
    }
}
