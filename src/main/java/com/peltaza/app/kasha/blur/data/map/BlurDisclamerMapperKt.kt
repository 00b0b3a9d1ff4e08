/*
 * Exposes a Bundle's disclaimer as a BlurDisclaimer extension property that is parsed on each
 * read.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.kasha.data.local.Bundle

val Bundle.mapToBlurDisclaimer by BlurDisclaimerMapper()
