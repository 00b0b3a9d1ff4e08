package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

/**
 * Only redPrimary, bluePrimary, greenPrimary, lightGreenPrimary and lightGreenSecondary override
 * members of CommonColors.Colors. Every other colour here is private to this class.
 */
class CommonColorsFactoryLight1 : CommonColors.Colors() {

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
    private val pinkDeep: Color by lazy { CommonColorsFactoryLight1PinkDeep() }

    private val pinkPrimary: Color by lazy { CommonColorsFactoryLight1PinkPrimary() }

    private val pinkSecondary: Color by lazy { Color(0xFFFCE4EC) }

    private val indigoDeep: Color by lazy { CommonColorsFactoryLight1IndigoDeep() }

    private val indigoPrimary: Color by lazy { CommonColorsFactoryLight1IndigoPrimary() }

    private val indigoSecondary: Color by lazy { CommonColorsFactoryLight1IndigoSecondary() }

    private val blueDeep: Color by lazy { CommonColorsFactoryLight1BlueDeep() }
    private val bluePrimaryColor: Color by lazy { CommonColorsFactoryLight1BluePrimary() }
    override val bluePrimary: Color
        get() = bluePrimaryColor
    private val blueSecondary: Color by lazy { CommonColorsFactoryLight1BlueSecondary() }

    private val lightBlueDeep: Color by lazy { CommonColorsFactoryLight1LightBlueDeep() }

    private val lightBluePrimary: Color by lazy { CommonColorsFactoryLight1LightBluePrimary() }

    private val lightBlueSecondary: Color by lazy { CommonColorsFactoryLight1LightBlueSecondary() }

    private val cyanDeep: Color by lazy { CommonColorsFactoryLight1CyanDeep() }

    private val cyanPrimary: Color by lazy { CommonColorsFactoryLight1CyanPrimary() }

    private val cyanSecondary: Color by lazy { CommonColorsFactoryLight1CyanSecondary() }

    private val tealDeep: Color by lazy { Color(0xFF26524A) }
    private val tealPrimary: Color by lazy { Color(0xFF11AFA0) }
    private val tealSecondary: Color by lazy { Color(0xFFE1F2F1) }

    private val greenDeep: Color by lazy { CommonColorsFactoryLight1GreenDeep() }
    private val greenPrimaryColor: Color by lazy { CommonColorsFactoryLight1GreenPrimary() }
    override val greenPrimary: Color
        get() = greenPrimaryColor
    private val greenSecondary: Color by lazy { CommonColorsFactoryLight1GreenSecondary() }

    private val lightGreenDeep: Color by lazy { CommonColorsFactoryLight1LightGreenDeep() }
    private val lightGreenPrimaryColor: Color by lazy { CommonColorsFactoryLight1LightGreenPrimary() }
    override val lightGreenPrimary: Color
        get() = lightGreenPrimaryColor
    private val lightGreenSecondaryColor: Color by lazy { CommonColorsFactoryLight1LightGreenSecondary() }

    /**
     * Light green is the only family whose secondary shade is also exposed. It uses the same
     * lazy-backed getter pattern as the primaries.
     */
    override val lightGreenSecondary: Color
        get() = lightGreenSecondaryColor

    private val limeDeep: Color by lazy { CommonColorsFactoryLight1LimeDeep() }

    private val limePrimary: Color by lazy { CommonColorsFactoryLight1LimePrimary() }

    private val limeSecondary: Color by lazy { CommonColorsFactoryLight1LimeSecondary() }

    private val yellowDeep: Color by lazy { Color(0xFF523926) }
    private val yellowPrimary: Color by lazy { Color(0xFFD1A639) }
    private val yellowSecondary: Color by lazy { Color(0xFFFFFDE8) }

    private val amberDeep: Color by lazy { AmberDeep() }

    private val amberPrimary: Color by lazy { AmberPrimary() }

    private val amberSecondary: Color by lazy { CommonColorsFactoryLight1AmberSecondary() }

    private val orangeDeep: Color by lazy { CommonColorsFactoryLight1OrangeDeep() }

    private val orangePrimary: Color by lazy { CommonColorsFactoryLight1OrangePrimary() }

    private val orangeSecondary: Color by lazy { CommonColorsFactoryLight1OrangeSecondary() }

    private val deepOrangeDeep: Color by lazy { CommonColorsFactoryLight1DeepOrangeDeep() }

    private val deepOrangePrimary: Color by lazy { CommonColorsFactoryLight1DeepOrangePrimary() }

    private val deepOrangeSecondary: Color by lazy { CommonColorsFactoryLight1DeepOrangeSecondary() }

}
