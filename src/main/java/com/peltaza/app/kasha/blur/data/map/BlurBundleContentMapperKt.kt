/*
 * Exposes a Bundle's content as a BlurBundleContent extension property that is parsed on each
 * read.
 */
package com.peltaza.app.kasha.blur.data.map

import com.peltaza.app.kasha.data.local.Bundle

val Bundle.mapToBlurContent by BlurBundleContentMapper()
