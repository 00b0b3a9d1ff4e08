/*
 * Keeps a mutable tracking state and sends purchase, click and page-view events through the
 * inherited track methods using that state. The state is an action name built from a kasha or
 * upsale type, a context string sent as extra, and a purchaseContext number. Call withKashaType or
 * withUpsaleType before tracking: until then trackAction is empty, so a purchase event is named
 * just "bought_". changeTrackContext changes the extra value on every later event.
 */
package com.peltaza.app.kasha.domain

import com.peltaza.app.common.remote.analytic.BaseAnalytics
import com.peltaza.app.common.tracking.TrackService
import com.peltaza.app.common.utils.toJson
import com.peltaza.app.kasha.data.local.Bundle

class KashaAnalytics(override val trackService: TrackService) : BaseAnalytics() {

    /**
     * Set to 12 by withKashaType and to 54 by withUpsaleType, so it follows whichever of the two
     * was called last.
     */
    var purchaseContext = 12
    private var isInfoScreen = false

    /**
     * Sent as extra with every event; stays "kasha" until changeTrackContext gets a non-null
     * value.
     */
    private var trackCtx: String = "kasha"
    /**
     * Prefix or name for every event except the video timing one; it is empty until a with call
     * sets it.
     */
    private var trackAction: String = ""

    companion object {
        /**
         * Exact, case-sensitive match on the type; an unknown or null type keeps the raw value,
         * e.g. null gives "unhandled_kasha_type_null".
         */
        fun kashaTypeConverter(type: String?): String = when (type) {
            "motion" -> "DoubleHorizontalMotion"
            "horizontal" -> "FiltersDoubleHorizontal"
            "fullscreen" -> "FullScreen"
            "blurs" -> "TrialBlurs"
            else -> "unhandled_kasha_type_$type"
        }

        /**
         * Same fallback pattern as kashaTypeConverter, e.g. "upsale_gift" gives "GiftUpsale" and
         * "foo" gives "unhandled_kasha_upsale_type_foo".
         */
        fun upsaleTypeConverter(type: String?): String = when (type) {
            "netflix" -> "Netflix"
            "upsale_reminder" -> "Reminder"
            "double_horizontal_upsale" -> "DoubleHorizontal"
            "upsaleDoubleButton" -> "DoubleButton"
            "upsale_gift" -> "GiftUpsale"
            "upsale_rotten" -> "ReminderRotten"
            else -> "unhandled_kasha_upsale_type_$type"
        }
    }

    /**
     * Only resets the flag; any "Info" suffix already added to trackAction stays in place.
     */
    private fun throwOfInfoTracking() {
        if (isInfoScreen) {
            infoScreen(false)
        }
    }

    /**
     * Each call with true appends another "Info", so repeated calls stack the suffix.
     */
    private fun infoScreen(isInfo: Boolean) {
        isInfoScreen = isInfo
        if (isInfo) {
            this.trackAction += "Info"
        }
    }

    /**
     * A null argument leaves the current context unchanged.
     */
    fun changeTrackContext(trackCtx: String?) {
        trackCtx?.let { this.trackCtx = it }
    }

    /**
     * Replaces the whole action, e.g. "motion" gives "kashaDoubleHorizontalMotion".
     */
    fun withKashaType(type: String) {
        trackAction = "kasha${kashaTypeConverter(type)}"
        purchaseContext = 12
    }

    /**
     * E.g. "netflix" gives "upsaleNetflix".
     */
    fun withUpsaleType(type: String) {
        trackAction = "upsale${upsaleTypeConverter(type)}"
        purchaseContext = 54
    }

    fun trackBought(bundle: Bundle) {
        val details = mapOf(Pair("bundle_key", bundle.key), Pair("trial", bundle.trial))
        // E.g. after withKashaType("fullscreen") the event is "bought_kashaFullScreen", with the
        // bundle key and trial as JSON.
        trackEvent("bought_$trackAction", details.toJson(), extra = trackCtx)
    }

    fun trackBoughtFailed(bundle: Bundle, failReason: String) {
        val details =
                mapOf(
                        Pair("bundle_key", bundle.key),
                        Pair("trial", bundle.trial),
                        Pair("failReason", failReason)
                )
        // The braces are needed because without them "_failed" would be read as part of the
        // variable name.
        trackEvent("bought_${trackAction}_failed", details.toJson(), extra = trackCtx)
    }

    fun trackBoughtCanceled(bundle: Bundle) {
        val details = mapOf(Pair("bundle_key", bundle.key), Pair("trial", bundle.trial))
        trackEvent("bought_${trackAction}_canceled", details.toJson(), extra = trackCtx)
    }

    fun trackClickContinue(bundle: Bundle?, action: String = "continue") {
        // A null bundle still sends both keys, with empty strings as values.
        val details =
                mapOf(Pair("bundle_key", bundle?.key ?: ""), Pair("trial", bundle?.trial ?: ""))
        trackClick(trackAction, action, extra = trackCtx, value = details.toJson())
    }

    fun trackPageView(details: String? = null) {
        // Calls the overload with the extra parameter rather than itself; the page name is the
        // current trackAction.
        trackPageView(trackAction, details, extra = trackCtx)
    }

    fun trackChoose(bundle: Bundle?) {
        val details =
                mapOf(Pair("bundle_key", bundle?.key ?: ""), Pair("trial", bundle?.trial ?: ""))
        trackClick(trackAction, "choice", extra = trackCtx, value = details.toJson())
    }

    fun trackClickClose(details: String? = null) {
        // Resets the info flag before the close click is sent.
        throwOfInfoTracking()
        trackClick(trackAction, "close", extra = trackCtx, value = details)
    }

    fun trackClickBack(details: String? = null) {
        throwOfInfoTracking()
        trackClick(trackAction, "back", extra = trackCtx, value = details)
    }

    fun trackClickTerms() {
        trackClick(trackAction, "terms", extra = trackCtx)
    }

    fun trackUpsalePagePV(dividerNumber: Int) {
        // E.g. "upsaleNetflix" with divider 2 gives the page name "upsaleNetflixDivider2".
        trackPageView("${trackAction}Divider$dividerNumber", extra = trackCtx)
    }

    fun trackUpsaleNextPageClick(dividerNumber: Int) {
        trackClick("${trackAction}Divider$dividerNumber", "next", extra = trackCtx)
    }

    fun trackDownloadVideoTime(time: Long) {
        // The event name is fixed, so it does not depend on trackAction; the time is sent as a
        // decimal string.
        trackEvent(action = "kashaVideoDownloading", value = time.toString(), extra = trackCtx)
    }
}
