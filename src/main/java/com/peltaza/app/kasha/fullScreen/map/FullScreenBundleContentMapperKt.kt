/*
 * Exposes the full-screen parse as an extension property on Bundle, backed by one shared mapper
 * instance.
 */
package com.peltaza.app.kasha.fullScreen.map

import com.peltaza.app.kasha.data.local.Bundle

val Bundle.mapToFullScreenContent: FullScreenBundleContent by FullScreenBundleContentMapper()
