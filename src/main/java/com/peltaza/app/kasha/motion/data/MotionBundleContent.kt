/*
 * Declares the motion screen's bundle content type, adding nothing to BaseHorizontalBundleContent.
 */
package com.peltaza.app.kasha.motion.data

import com.peltaza.app.kasha.data.local.horizontals.BaseHorizontalBundleContent

class MotionBundleContent : BaseHorizontalBundleContent()
