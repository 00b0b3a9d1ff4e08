/*
 * Exposes bundle-content parsing as a Bundle extension property; each read parses the bundle
 * again.
 */
@file:JvmName("DHBundleContentMapperKt")

package com.peltaza.app.kasha.dhorizontal.data.map

import com.peltaza.app.kasha.data.local.Bundle
import com.peltaza.app.kasha.dhorizontal.data.DHBundleContent

val Bundle.mapToDHContent: DHBundleContent by DHBundleContentMapper()
