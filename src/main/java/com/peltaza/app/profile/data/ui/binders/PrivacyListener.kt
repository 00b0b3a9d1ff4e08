/*
 * Callbacks for four privacy actions: unmatch, unlike, unblock and report.
 */
package com.peltaza.app.profile.data.ui.binders

interface PrivacyListener {
    fun onUnMatch()
    fun onUnLike()
    fun onUnBlock()
    fun onReport()
}
