package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

/**
 * Only redPrimary, bluePrimary, greenPrimary, lightGreenPrimary and lightGreenSecondary override
 * members of CommonColors.Colors. Every other colour here is private to this class.
 */
class LightColors : CommonColors.Colors() {

    /**
     * Color(Long) reads the literal as 0xAARRGGBB. For 0xFF362652 that is alpha 0xFF (fully
     * opaque), red 0x36, green 0x26 and blue 0x52. With its default synchronized mode, by lazy
     * builds each value once, on first read, even when threads read it at the same time.
     */
    private val violetDeep: Color by lazy { Color(0xFF362652) }
    private val violetPrimary: Color by lazy { Color(0xFF7E33FF) }
    private val violetSecondary: Color by lazy { Color(0xFFF2E8FF) }

    private val redDeep: Color by lazy { Color(0xFF522626) }
    private val redPrimaryColor: Color by lazy { Color(0xFFF44336) }
    /**
     * The override reads through the lazy backing field, so every read after the first returns the
     * cached value instead of building it again.
     */
    override val redPrimary: Color
        get() = redPrimaryColor
    private val redSecondary: Color by lazy { Color(0xFFFFEBEB) }

    /**
     * Factory calls run on the first read of the field, once per instance, not when the object is
     * constructed.
     */
    private val pinkDeep: Color by lazy { LightColorsPinkDeep() }

    private val pinkPrimary: Color by lazy { LightColorsPinkPrimary() }

    private val pinkSecondary: Color by lazy { Color(0xFFFCE4EC) }

    private val indigoDeep: Color by lazy { LightColorsIndigoDeep() }

    private val indigoPrimary: Color by lazy { LightColorsIndigoPrimary() }

    private val indigoSecondary: Color by lazy { LightColorsIndigoSecondary() }

    private val blueDeep: Color by lazy { LightColorsBlueDeep() }
    private val bluePrimaryColor: Color by lazy { LightColorsBluePrimary() }
    override val bluePrimary: Color
        get() = bluePrimaryColor
    private val blueSecondary: Color by lazy { LightColorsBlueSecondary() }

    private val lightBlueDeep: Color by lazy { LightColorsLightBlueDeep() }

    private val lightBluePrimary: Color by lazy { LightColorsLightBluePrimary() }

    private val lightBlueSecondary: Color by lazy { LightColorsLightBlueSecondary() }

    private val cyanDeep: Color by lazy { LightColorsCyanDeep() }

    private val cyanPrimary: Color by lazy { LightColorsCyanPrimary() }

    private val cyanSecondary: Color by lazy { LightColorsCyanSecondary() }

    private val tealDeep: Color by lazy { Color(0xFF26524A) }
    private val tealPrimary: Color by lazy { Color(0xFF11AFA0) }
    private val tealSecondary: Color by lazy { Color(0xFFE1F2F1) }

    private val greenDeep: Color by lazy { LightColorsGreenDeep() }
    private val greenPrimaryColor: Color by lazy { LightColorsGreenPrimary() }
    override val greenPrimary: Color
        get() = greenPrimaryColor
    private val greenSecondary: Color by lazy { LightColorsGreenSecondary() }

    private val lightGreenDeep: Color by lazy { LightColorsLightGreenDeep() }
    private val lightGreenPrimaryColor: Color by lazy { LightColorsLightGreenPrimary() }
    override val lightGreenPrimary: Color
        get() = lightGreenPrimaryColor
    private val lightGreenSecondaryColor: Color by lazy { LightColorsLightGreenSecondary() }

    /**
     * Light green is the only family whose secondary shade is also exposed. It uses the same
     * lazy-backed getter pattern as the primaries.
     */
    override val lightGreenSecondary: Color
        get() = lightGreenSecondaryColor

    private val limeDeep: Color by lazy { LightColorsLimeDeep() }

    private val limePrimary: Color by lazy { LightColorsLimePrimary() }

    private val limeSecondary: Color by lazy { LightColorsLimeSecondary() }

    private val yellowDeep: Color by lazy { Color(0xFF523926) }
    private val yellowPrimary: Color by lazy { Color(0xFFD1A639) }
    private val yellowSecondary: Color by lazy { Color(0xFFFFFDE8) }

    private val amberDeep: Color by lazy { AmberDeep() }

    private val amberPrimary: Color by lazy { AmberPrimary() }

    private val amberSecondary: Color by lazy { LightColorsAmberSecondary() }

    private val orangeDeep: Color by lazy { LightColorsOrangeDeep() }

    private val orangePrimary: Color by lazy { LightColorsOrangePrimary() }

    private val orangeSecondary: Color by lazy { LightColorsOrangeSecondary() }

    private val deepOrangeDeep: Color by lazy { LightColorsDeepOrangeDeep() }

    private val deepOrangePrimary: Color by lazy { LightColorsDeepOrangePrimary() }

    private val deepOrangeSecondary: Color by lazy { LightColorsDeepOrangeSecondary() }

}
