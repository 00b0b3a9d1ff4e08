/*
 * Holds six Colors for the light theme's Grayscale group, each in its own lazy delegate so it is
 * built only when first read.
 */
package com.galmetia.design.system.theme

import androidx.compose.ui.graphics.Color

class LightGrayscale : CommonColors.Grayscale() {
    private val grayscale1Delegate = lazy { Color(0xff95969E) }


    private val grayscale2Delegate = lazy { Color(0xffB8B9BF) }

    private val grayscale3Delegate = lazy { Color(0xffDEDFE3) }

    private val grayscale4Delegate = lazy { Color(0xffEBECF0) }

    private val grayscale5Delegate = lazy { Color(0xffF7F8FA) }

    private val grayscale6Delegate = lazy { Color(0xffFCFDFF) }
}
