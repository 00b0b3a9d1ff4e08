/*
 * Declares a single trackPageView call for implementing types to provide.
 */
package com.peltaza.app.common.fragment

interface TrackFromOutsideFragment {
    fun trackPageView()
}
