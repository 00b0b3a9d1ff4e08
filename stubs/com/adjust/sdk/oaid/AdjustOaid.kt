// Stand-in for com.adjust.sdk:adjust-android-oaid (not served on Maven Central), which lets the Adjust SDK read
// the OAID advertising id of devices with the MSA/HMS identifier services. Those services are not part of this
// build, so no OAID is available: readOaid leaves Adjust on its usual identifiers.
package com.adjust.sdk.oaid

import android.content.Context

object AdjustOaid {
    @JvmStatic
    fun readOaid(context: Context) = Unit
}
