/*
 * Integer codes 0 through 5, one distinct value per bundle style variant.
 */
package com.peltaza.app.kasha.data.bundle

const val BUNDLE_STYLE_GREEN = 0
const val BUNDLE_STYLE_VIOLET = 1
const val BUNDLE_STYLE_GREEN_SOLID = 2
const val BUNDLE_STYLE_VIOLET_SOLID = 3
const val BUNDLE_STYLE_GREEN_SOLID_WITH_BLACK_TEXT = 4
const val BUNDLE_STYLE_WHITE_SOLID = 5
