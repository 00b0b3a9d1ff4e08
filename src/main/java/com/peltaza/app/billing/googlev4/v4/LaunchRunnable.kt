package com.peltaza.app.billing.googlev4.v4

/**
 * Shows the billing loader for the purchase context while an activity is attached; with none the
 * call is skipped without notice.
 */
class LaunchRunnable(private val billing: GoogleBillingV4, private val purchaseContext: Int) : Runnable {
    override fun run() {
        billing.activity?.let {
            billing.appBridge.showBillingLoader(purchaseContext, it, billing.loaderStyleForKasha, 0)
        }
    }
}
