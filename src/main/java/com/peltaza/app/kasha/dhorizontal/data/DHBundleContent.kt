/*
 * Subtype of the base bundle content, used as the Gson parse target.
 */
package com.peltaza.app.kasha.dhorizontal.data

import com.peltaza.app.kasha.data.local.horizontals.BaseHorizontalBundleContent

class DHBundleContent : BaseHorizontalBundleContent()
