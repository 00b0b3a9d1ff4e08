// Stand-in for the purchases a Google Play account holds, which cannot be had here (no Play Store
// under Robolectric): none, unless a test's own call grant(sku) has set one. PlayBillingStandIn,
// Play's side behind the served BillingClient, answers every other purchase unpaid (BILLING_UNAVAILABLE).
package com.peltaza.app.stubs.billing

object BillingStandIn {

    private val granted = HashSet<String>()

    /** A test's own call: the next purchases of [sku] succeed. */
    fun grant(sku: String) = synchronized(granted) { granted.add(sku) }

    fun isGranted(sku: String) = synchronized(granted) { sku in granted }

    fun reset() = synchronized(granted) { granted.clear() }
}
