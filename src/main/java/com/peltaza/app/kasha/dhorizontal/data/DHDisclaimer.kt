/*
 * Subtype of the base purchase disclaimer, used as the Gson parse target.
 */
package com.peltaza.app.kasha.dhorizontal.data

import com.peltaza.app.kasha.data.local.BasePurchaseDisclaimer

class DHDisclaimer : BasePurchaseDisclaimer()
