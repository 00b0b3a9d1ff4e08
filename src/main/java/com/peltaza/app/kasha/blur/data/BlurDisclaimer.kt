/*
 * Blur-screen disclaimer that adds nothing to BasePurchaseDisclaimer.
 */
package com.peltaza.app.kasha.blur.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class BlurDisclaimer: BasePurchaseDisclaimer()
