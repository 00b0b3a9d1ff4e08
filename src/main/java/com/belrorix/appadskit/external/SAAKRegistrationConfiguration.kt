/*
 * Holds the conversion event type passed to SnapAppAdsKit.trackEvent.
 */
package com.belrorix.appadskit.external

data class SAAKRegistrationConfiguration(
    @JvmField val SAAKConversionEvent: SAAKConversionEventType?
)
