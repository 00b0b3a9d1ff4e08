/*
 * Declares the motion screen's purchase disclaimer type, adding nothing to BasePurchaseDisclaimer.
 */
package com.peltaza.app.kasha.motion.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class MotionDisclaimer : BasePurchaseDisclaimer()
