/*
 * Callbacks for Instagram auth results; onAuthFromSettings does nothing unless it is overridden.
 */
package com.peltaza.app.instagram.auth

interface InstagramAuthListener {
  fun onAuthInstagramError()
  fun onAuthIstagramSuccess()
  fun onAuthFromSettings(code: String){}
}
