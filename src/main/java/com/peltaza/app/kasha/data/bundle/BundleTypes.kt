/*
 * String constants for the two bundle type values, compared as plain text.
 */
package com.peltaza.app.kasha.data.bundle

const val BUNDLE_TYPE_SUBSCRIPTION = "subscription"
const val BUNDLE_TYPE_FEATURE = "feature"
