package com.galmetia.design.system.theme

import com.galmetia.design.system.ColorPalette

/**
 * The palette steps behind the colour families of LightColors that it builds through
 * factories. Like the families it writes inline (violet, red, teal, yellow) and AmberDeep/AmberPrimary,
 * Deep is step 1000, Primary step 600 and Secondary step 50 of the same hue. Call them to get the value.
 */
val LightColorsPinkDeep = { ColorPalette.Pink1000 }
val LightColorsPinkPrimary = { ColorPalette.Pink600 }
val LightColorsIndigoDeep = { ColorPalette.Indigo1000 }
val LightColorsIndigoPrimary = { ColorPalette.Indigo600 }
val LightColorsIndigoSecondary = { ColorPalette.Indigo50 }
val LightColorsBlueDeep = { ColorPalette.Blue1000 }
val LightColorsBluePrimary = { ColorPalette.Blue600 }
val LightColorsBlueSecondary = { ColorPalette.Blue50 }
val LightColorsLightBlueDeep = { ColorPalette.LightBlue1000 }
val LightColorsLightBluePrimary = { ColorPalette.LightBlue600 }
val LightColorsLightBlueSecondary = { ColorPalette.LightBlue50 }
val LightColorsCyanDeep = { ColorPalette.Cyan1000 }
val LightColorsCyanPrimary = { ColorPalette.Cyan600 }
val LightColorsCyanSecondary = { ColorPalette.Cyan50 }
val LightColorsGreenDeep = { ColorPalette.Green1000 }
val LightColorsGreenPrimary = { ColorPalette.Green600 }
val LightColorsGreenSecondary = { ColorPalette.Green50 }
val LightColorsLightGreenDeep = { ColorPalette.LightGreen1000 }
val LightColorsLightGreenPrimary = { ColorPalette.LightGreen600 }
val LightColorsLightGreenSecondary = { ColorPalette.LightGreen50 }
val LightColorsLimeDeep = { ColorPalette.Lime1000 }
val LightColorsLimePrimary = { ColorPalette.Lime600 }
val LightColorsLimeSecondary = { ColorPalette.Lime50 }
val LightColorsAmberSecondary = { ColorPalette.Amber50 }
val LightColorsOrangeDeep = { ColorPalette.Orange1000 }
val LightColorsOrangePrimary = { ColorPalette.Orange600 }
val LightColorsOrangeSecondary = { ColorPalette.Orange50 }
val LightColorsDeepOrangeDeep = { ColorPalette.DeepOrange1000 }
val LightColorsDeepOrangePrimary = { ColorPalette.DeepOrange600 }
val LightColorsDeepOrangeSecondary = { ColorPalette.DeepOrange50 }
