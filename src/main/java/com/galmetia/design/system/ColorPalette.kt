/*
 * Defines the fixed colors of the design system as Compose Color values written as 0xAARRGGBB hex,
 * with the alpha byte first. The Black and White entries keep their RGB fixed and vary only alpha.
 * The Gray, TintedGray and hue ramps are all fully opaque and vary only RGB. Each ramp is numbered
 * from 50 up to 1000, running from pale tints to dark shades. The object is internal, so only code
 * in the same module can read these values directly.
 */
package com.galmetia.design.system

import androidx.compose.ui.graphics.Color

/**
 * As a Kotlin object, its vals are initialized once, on first access, and every caller reads the
 * same values.
 */
internal object ColorPalette {

    /**
     * The suffix is the alpha as a rounded percentage. 0x1F is 31, and 31/255 is about 0.12, hence
     * Black12. Likewise 0xCC is 204, and 204/255 is 0.80, for Black80. Changing the alpha byte
     * without renaming the val breaks this match.
     */
    val Black12 = Color(0x1F000000)
    val Black20 = Color(0x33000000)
    val Black34 = Color(0x57000000)
    val Black48 = Color(0x7A000000)
    val Black64 = Color(0xA3000000)
    val Black80 = Color(0xCC000000)
    val Black96 = Color(0xF5000000)
    val Black100 = Color(0xFF000000)
    /**
     * Alpha 0x00 makes this fully transparent whatever its RGB. For the next entries, 0x0A is 10,
     * and 10/255 is about 0.04, giving Black04. 0x14 is 20, about 0.08, giving Black08.
     */
    val Black00 = Color(0x00000000)
    val Black04 = Color(0x0A000000)
    val Black06 = Color(0x0F000000)
    val Black08 = Color(0x14000000)

    /**
     * The white set uses the same alpha steps as the black set over white RGB. For example,
     * White34 and Black34 share alpha 0x57, which is 87, and 87/255 is about 0.34. They differ
     * only in color.
     */
    val White12 = Color(0x1FFFFFFF)
    val White20 = Color(0x33FFFFFF)
    val White34 = Color(0x57FFFFFF)
    val White48 = Color(0x7AFFFFFF)
    val White64 = Color(0xA3FFFFFF)
    val White80 = Color(0xCCFFFFFF)
    val White96 = Color(0xF5FFFFFF)
    /**
     * Alpha 0xFF makes this fully opaque white, the only White entry with no transparency.
     */
    val White100 = Color(0xFFFFFFFF)
    val White00 = Color(0x00FFFFFF)
    val White04 = Color(0x0AFFFFFF)
    val White06 = Color(0x0FFFFFFF)
    val White08 = Color(0x14FFFFFF)
    // Gray Palette
    val Gray50 = Color(0xFFFAFAFA)
    val Gray100 = Color(0xFFF5F5F5)
    val Gray200 = Color(0xFFEEEEEE)
    val Gray300 = Color(0xFFE0E0E0)
    val Gray400 = Color(0xFFBDBDBD)
    val Gray500 = Color(0xFF9E9E9E)
    val Gray600 = Color(0xFF757575)
    val Gray700 = Color(0xFF616161)
    val Gray800 = Color(0xFF424242)
    val Gray900 = Color(0xFF303030)
    val Gray1000 = Color(0xFF212121)

    // Tinted Gray Palette
    val TintedGray50 = Color(0xFFFCFDFF)
    val TintedGray100 = Color(0xFFF7F8FA)
    val TintedGray200 = Color(0xFFEBECF0)
    val TintedGray300 = Color(0xFFDEDFE3)
    val TintedGray400 = Color(0xFFB8B9BF)
    val TintedGray500 = Color(0xFF95969E)
    val TintedGray600 = Color(0xFF6D6E75)
    val TintedGray700 = Color(0xFF595B61)
    val TintedGray800 = Color(0xFF3A3C42)
    val TintedGray900 = Color(0xFF272930)
    val TintedGray1000 = Color(0xFF191A21)

    /**
     * The hue ramps below share the 50 to 1000 numbering, from a pale tint to a dark, muted shade.
     * For example, Violet50 is 0xFFF2E8FF and Violet1000 is 0xFF362652.
     */
    val Violet50 = Color(0xFFF2E8FF)
    val Violet100 = Color(0xFFE3CAFF)
    val Violet200 = Color(0xFFD1AAFF)
    val Violet300 = Color(0xFFBD89FF)
    val Violet400 = Color(0xFFA96AFF)
    val Violet500 = Color(0xFF934DFF)
    val Violet600 = Color(0xFF7E33FF)
    val Violet700 = Color(0xFF7136D6)
    val Violet800 = Color(0xFF6036A9)
    val Violet900 = Color(0xFF4C307D)
    val Violet1000 = Color(0xFF362652)
    val Red50 = Color(0xFFFFEBEB)
    val Red100 = Color(0xFFFFCCCC)
    val Red200 = Color(0xFFFFABAB)
    val Red300 = Color(0xFFFF8A8A)
    val Red400 = Color(0xFFFF6D6B)
    val Red500 = Color(0xFFFF564F)
    val Red600 = Color(0xFFF44336)
    val Red700 = Color(0xFFCD4038)
    val Red800 = Color(0xFFA43A36)
    val Red900 = Color(0xFF7A3130)
    val Red1000 = Color(0xFF522626)

    val Pink50 = Color(0xFFFCE3EC)
    val Pink100 = Color(0xFFFFC1D7)
    val Pink200 = Color(0xFFFF9CC0)
    val Pink300 = Color(0xFFFF79AA)
    val Pink400 = Color(0xFFFE5793)
    val Pink500 = Color(0xFFF6397B)
    val Pink600 = Color(0xFFE91E63)
    val Pink700 = Color(0xFFC52866)
    val Pink800 = Color(0xFF9E2D5F)
    val Pink900 = Color(0xFF772C51)
    val Pink1000 = Color(0xFF52263D)

    val Indigo50 = Color(0xFFE6E8F5)
    val Indigo100 = Color(0xFFCAD1F4)
    val Indigo200 = Color(0xFFAEB8F2)
    val Indigo300 = Color(0xFF93A0ED)
    val Indigo400 = Color(0xFF7A8AE6)
    val Indigo500 = Color(0xFF6475DA)
    val Indigo600 = Color(0xFF5062CA)
    val Indigo700 = Color(0xFF3F51B5)
    val Indigo800 = Color(0xFF384494)
    val Indigo900 = Color(0xFF2F3672)
    val Indigo1000 = Color(0xFF262952)

    val Blue50 = Color(0xFFE3F2FC)
    val Blue100 = Color(0xFFC2E7FF)
    val Blue200 = Color(0xFF9FD8FF)
    val Blue300 = Color(0xFF7CC8FF)
    val Blue400 = Color(0xFF5BB8FF)
    val Blue500 = Color(0xFF3CA7FE)
    val Blue600 = Color(0xFF2196F3)
    val Blue700 = Color(0xFF2A7ECD)
    val Blue800 = Color(0xFF2F66A3)
    val Blue900 = Color(0xFF2D4E7A)
    val Blue1000 = Color(0xFF263752)

    val LightBlue50 = Color(0xFFE3F6FF)
    val LightBlue100 = Color(0xFFB5E9FF)
    val LightBlue200 = Color(0xFF85DBFF)
    val LightBlue300 = Color(0xFF56CBFF)
    val LightBlue400 = Color(0xFF2ABAFD)
    val LightBlue500 = Color(0xFF03A9F4)
    val LightBlue600 = Color(0xFF1396D9)
    val LightBlue700 = Color(0xFF1F81B9)
    val LightBlue800 = Color(0xFF276B96)
    val LightBlue900 = Color(0xFF295573)
    val LightBlue1000 = Color(0xFF263F52)

    val Cyan50 = Color(0xFFE1F7FA)
    val Cyan100 = Color(0xFFB7F3FB)
    val Cyan200 = Color(0xFF8CEEF9)
    val Cyan300 = Color(0xFF63E6F6)
    val Cyan400 = Color(0xFF3DDCEF)
    val Cyan500 = Color(0xFF1CCEE4)
    val Cyan600 = Color(0xFF00BCD4)
    val Cyan700 = Color(0xFF13A7B5)
    val Cyan800 = Color(0xFF208C94)
    val Cyan900 = Color(0xFF266E72)
    val Cyan1000 = Color(0xFF265052)

    val Teal50 = Color(0xFFE1F2F1)
    val Teal100 = Color(0xFFB7EEEA)
    val Teal200 = Color(0xFF8EE7E0)
    val Teal300 = Color(0xFF68DED4)
    val Teal400 = Color(0xFF46D2C6)
    val Teal500 = Color(0xFF29C3B4)
    val Teal600 = Color(0xFF11AFA0)
    val Teal700 = Color(0xFF009688)
    val Teal800 = Color(0xFF137F72)
    val Teal900 = Color(0xFF1F675D)
    val Teal1000 = Color(0xFF26524A)

    val Green50 = Color(0xFFE9F5EA)
    val Green100 = Color(0xFFCAF0CD)
    val Green200 = Color(0xFFACE9B0)
    val Green300 = Color(0xFF90E094)
    val Green400 = Color(0xFF76D47B)
    val Green500 = Color(0xFF60C465)
    val Green600 = Color(0xFF4CAF50)
    val Green700 = Color(0xFF429A46)
    val Green800 = Color(0xFF38813C)
    val Green900 = Color(0xFF2E6932)
    val Green1000 = Color(0xFF265228)

    val LightGreen50 = Color(0xFFE9F7DA)
    val LightGreen100 = Color(0xFFDCFCB7)
    val LightGreen200 = Color(0xFFCBFF93)
    val LightGreen300 = Color(0xFFBAFF6F)
    val LightGreen400 = Color(0xFF8CE830)
    val LightGreen500 = Color(0xFF99F72D)
    val LightGreen600 = Color(0xFF82DB31)
    val LightGreen700 = Color(0xFF6CBB33)
    val LightGreen800 = Color(0xFF589732)
    val LightGreen900 = Color(0xFF44742D)
    val LightGreen1000 = Color(0xFF325226)

    val Lime50 = Color(0xFFF8FAE6)
    val Lime100 = Color(0xFFF4F9C0)
    val Lime200 = Color(0xFFEFF69B)
    val Lime300 = Color(0xFFE7F177)
    val Lime400 = Color(0xFFDCE856)
    val Lime500 = Color(0xFFCDDC39)
    val Lime600 = Color(0xFFBFC638)
    val Lime700 = Color(0xFFAAAB36)
    val Lime800 = Color(0xFF8D8A32)
    val Lime900 = Color(0xFF6E6A2D)
    val Lime1000 = Color(0xFF524D26)

    val Yellow50 = Color(0xFFFFFDE8)
    val Yellow100 = Color(0xFFFFFCBD)
    val Yellow200 = Color(0xFFFFF890)
    val Yellow300 = Color(0xFFFFF164)
    val Yellow400 = Color(0xFFFFEB3B)
    val Yellow500 = Color(0xFFEBC73A)
    val Yellow600 = Color(0xFFD1A639)
    val Yellow700 = Color(0xFFB48738)
    val Yellow800 = Color(0xFF936A34)
    val Yellow900 = Color(0xFF71502E)
    val Yellow1000 = Color(0xFF523926)

    val Amber50 = Color(0xFFFFF8E0)
    val Amber100 = Color(0xFFFFEDAA)
    val Amber200 = Color(0xFFFFDF72)
    val Amber300 = Color(0xFFFFD03B)
    val Amber400 = Color(0xFFFFC107)
    val Amber500 = Color(0xFFEBA612)
    val Amber600 = Color(0xFFD18D1D)
    val Amber700 = Color(0xFFB47626)
    val Amber800 = Color(0xFF93602A)
    val Amber900 = Color(0xFF714C2A)
    /**
     * This holds the same value as Yellow1000. The two are separate vals, so editing one does not
     * change the other.
     */
    val Amber1000 = Color(0xFF523926)

    val Orange50 = Color(0xFFFFF3E0)
    val Orange100 = Color(0xFFFFE4B4)
    val Orange200 = Color(0xFFFFD284)
    val Orange300 = Color(0xFFFFBE55)
    val Orange400 = Color(0xFFFFAB29)
    val Orange500 = Color(0xFFFF9800)
    val Orange600 = Color(0xFFE28111)
    val Orange700 = Color(0xFFC06D1F)
    val Orange800 = Color(0xFF9B5A28)
    val Orange900 = Color(0xFF75472A)
    val Orange1000 = Color(0xFF523526)

    val DeepOrange50 = Color(0xFFFAE8E6)
    val DeepOrange100 = Color(0xFFFFCEC6)
    val DeepOrange200 = Color(0xFFFFB3A3)
    val DeepOrange300 = Color(0xFFFF9980)
    val DeepOrange400 = Color(0xFFFF825E)
    val DeepOrange500 = Color(0xFFFF6B3E)
    val DeepOrange600 = Color(0xFFFF5722)
    val DeepOrange700 = Color(0xFFD6552C)
    val DeepOrange800 = Color(0xFFA94D30)
    val DeepOrange900 = Color(0xFF7D412E)
    val DeepOrange1000 = Color(0xFF523026)
}
