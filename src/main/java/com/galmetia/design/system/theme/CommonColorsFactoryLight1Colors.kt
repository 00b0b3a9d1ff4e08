package com.galmetia.design.system.theme

import com.galmetia.design.system.ColorPalette

/**
 * The palette steps behind the colour families of CommonColorsFactoryLight1 that it builds through
 * factories. Like the families it writes inline (violet, red, teal, yellow) and AmberDeep/AmberPrimary,
 * Deep is step 1000, Primary step 600 and Secondary step 50 of the same hue. Call them to get the value.
 */
val CommonColorsFactoryLight1PinkDeep = { ColorPalette.Pink1000 }
val CommonColorsFactoryLight1PinkPrimary = { ColorPalette.Pink600 }
val CommonColorsFactoryLight1IndigoDeep = { ColorPalette.Indigo1000 }
val CommonColorsFactoryLight1IndigoPrimary = { ColorPalette.Indigo600 }
val CommonColorsFactoryLight1IndigoSecondary = { ColorPalette.Indigo50 }
val CommonColorsFactoryLight1BlueDeep = { ColorPalette.Blue1000 }
val CommonColorsFactoryLight1BluePrimary = { ColorPalette.Blue600 }
val CommonColorsFactoryLight1BlueSecondary = { ColorPalette.Blue50 }
val CommonColorsFactoryLight1LightBlueDeep = { ColorPalette.LightBlue1000 }
val CommonColorsFactoryLight1LightBluePrimary = { ColorPalette.LightBlue600 }
val CommonColorsFactoryLight1LightBlueSecondary = { ColorPalette.LightBlue50 }
val CommonColorsFactoryLight1CyanDeep = { ColorPalette.Cyan1000 }
val CommonColorsFactoryLight1CyanPrimary = { ColorPalette.Cyan600 }
val CommonColorsFactoryLight1CyanSecondary = { ColorPalette.Cyan50 }
val CommonColorsFactoryLight1GreenDeep = { ColorPalette.Green1000 }
val CommonColorsFactoryLight1GreenPrimary = { ColorPalette.Green600 }
val CommonColorsFactoryLight1GreenSecondary = { ColorPalette.Green50 }
val CommonColorsFactoryLight1LightGreenDeep = { ColorPalette.LightGreen1000 }
val CommonColorsFactoryLight1LightGreenPrimary = { ColorPalette.LightGreen600 }
val CommonColorsFactoryLight1LightGreenSecondary = { ColorPalette.LightGreen50 }
val CommonColorsFactoryLight1LimeDeep = { ColorPalette.Lime1000 }
val CommonColorsFactoryLight1LimePrimary = { ColorPalette.Lime600 }
val CommonColorsFactoryLight1LimeSecondary = { ColorPalette.Lime50 }
val CommonColorsFactoryLight1AmberSecondary = { ColorPalette.Amber50 }
val CommonColorsFactoryLight1OrangeDeep = { ColorPalette.Orange1000 }
val CommonColorsFactoryLight1OrangePrimary = { ColorPalette.Orange600 }
val CommonColorsFactoryLight1OrangeSecondary = { ColorPalette.Orange50 }
val CommonColorsFactoryLight1DeepOrangeDeep = { ColorPalette.DeepOrange1000 }
val CommonColorsFactoryLight1DeepOrangePrimary = { ColorPalette.DeepOrange600 }
val CommonColorsFactoryLight1DeepOrangeSecondary = { ColorPalette.DeepOrange50 }
