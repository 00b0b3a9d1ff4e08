/*
 * Defines the dark-theme color palette as a CommonColors.Colors subclass. Each hue has a Deep, a
 * Primary and a Secondary shade, each held in a lazy property, so a Color is built only on first
 * read and then cached for that instance. Only some members override the base class, and the rest
 * exist only on DarkColors.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

/**
 * Callers holding the base CommonColors.Colors type see only the overridden members, so the extra
 * hues need a DarkColors reference.
 */
class DarkColors : CommonColors.Colors() {
    /**
     * Each Color(0xAARRGGBB) literal packs alpha in the top byte, and every value here sets it to
     * FF, so all shades are fully opaque.
     */
    val violetDeep: Color by lazy { Color(0xFFF2E8FF) }
    val violetPrimary: Color by lazy { Color(0xFFA96AFF) }
    val violetSecondary: Color by lazy { Color(0xFF362652) }

    val redDeep: Color by lazy { Color(0xFFFFEBEB) }
    /**
     * This overrides the base red primary, while the red Deep and Secondary next to it are new
     * members, not overrides.
     */
    override val redPrimary: Color by lazy { Color(0xFFFF6D6B) }
    val redSecondary: Color by lazy { Color(0xFF522626) }

    val pinkDeep: Color by lazy { Color(0xFFFCE3EC) }
    val pinkPrimary: Color by lazy { Color(0xFFFE5793) }
    val pinkSecondary: Color by lazy { Color(0xFF52263D) }

    val indigoDeep: Color by lazy { Color(0xFFBCEAFF) }
    val indigoPrimary: Color by lazy { Color(0xFF9DA2FF) }
    val indigoSecondary: Color by lazy { Color(0xFF0F114F) }

    val blueDeep: Color by lazy { Color(0xFF8BC3FF) }
    override val bluePrimary: Color by lazy { Color(0xFF67B1FF) }
    val blueSecondary: Color by lazy { Color(0xFF00257A) }

    val lightBlueDeep: Color by lazy { Color(0xFF8BC3FF) }
    val lightBluePrimary: Color by lazy { Color(0xFF86DAFF) }
    val lightBlueSecondary: Color by lazy { Color(0xFF002C44) }

    val cyanDeep: Color by lazy { Color(0xFFABF8FF) }
    val cyanPrimary: Color by lazy { Color(0xFF6FBCD9) }
    val cyanSecondary: Color by lazy { Color(0xFF00333A) }

    val tealDeep: Color by lazy { Color(0xFFE1F2F1) }
    val tealPrimary: Color by lazy { Color(0xFF46D2C6) }
    val tealSecondary: Color by lazy { Color(0xFF26524A) }

    val greenDeep: Color by lazy { Color(0xFF95FF95) }
    override val greenPrimary: Color by lazy { Color(0xFF62E573) }
    val greenSecondary: Color by lazy { Color(0xFF004B04) }

    val lightGreenDeep: Color by lazy { Color(0xFFD1FF85) }
    override val lightGreenPrimary: Color by lazy { Color(0xFFBBE573) }
    /**
     * Unlike the other hues, lightGreen overrides both its Primary and its Secondary, while its
     * Deep stays a DarkColors-only member.
     */
    override val lightGreenSecondary: Color by lazy { Color(0xFF004610) }

    val limeDeep: Color by lazy { Color(0xFFECF768) }
    val limePrimary: Color by lazy { Color(0xFFC6D349) }
    val limeSecondary: Color by lazy { Color(0xFF1F4600) }

    val yellowDeep: Color by lazy { Color(0xFFFFFDE8) }
    val yellowPrimary: Color by lazy { Color(0xFFFFEB3B) }
    val yellowSecondary: Color by lazy { Color(0xFF523926) }

    val amberDeep: Color by lazy { Color(0xFFFFECBC) }
    val amberPrimary: Color by lazy { Color(0xFFFFDD85) }
    val amberSecondary: Color by lazy { Color(0xFF463509) }

    val orangeDeep: Color by lazy { Color(0xFFFFDAB3) }
    val orangePrimary: Color by lazy { Color(0xFFFFBD85) }
    val orangeSecondary: Color by lazy { Color(0xFF4A2D12) }

    val deepOrangeDeep: Color by lazy { Color(0xFFFFD4CD) }
    val deepOrangePrimary: Color by lazy { Color(0xFFFFB8AA) }
    val deepOrangeSecondary: Color by lazy { Color(0xFF4F1E15) }
}
