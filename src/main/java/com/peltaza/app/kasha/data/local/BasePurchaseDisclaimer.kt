/*
 * Extendable pair of disclaimer strings, blank by default, with terms shown unless set to false.
 */
package com.peltaza.app.kasha.data.local

open class BasePurchaseDisclaimer (
    val periodPrice: String = "",
    val trialDuration: String = "",
    val showTerms: Boolean = true
)
