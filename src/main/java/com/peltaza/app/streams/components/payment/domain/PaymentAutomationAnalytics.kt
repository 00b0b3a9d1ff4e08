/*
 * Only overrides trackService from BaseAnalytics with the injected TrackService and adds nothing
 * else.
 */
package com.peltaza.app.streams.components.payment.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService

class PaymentAutomationAnalytics(override val trackService: TrackService): BaseAnalytics() {

}
