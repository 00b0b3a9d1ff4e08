/*
 * Exception whose message names the purchase and its state.
 */
package com.peltaza.app.billing.googlev4.v4.exception

class AcknowledgePurchaseException(purchase: String?, state: Int?): Exception("Try to acknowledge purchase `$purchase` with state $state") {
}
