/*
 * Turns Instagram auth callbacks into one Boolean callback: success reports true and an error
 * reports false.
 */
package com.peltaza.app.finder.fullscreen

import com.peltaza.app.instagram.auth.InstagramAuthListener

class InstagramConnectListener(private val isConnected: (Boolean) -> Unit) :
    InstagramAuthListener {
    override fun onAuthInstagramError() {
        isConnected(false)
    }

    override fun onAuthIstagramSuccess() {
        isConnected(true)
    }
}
